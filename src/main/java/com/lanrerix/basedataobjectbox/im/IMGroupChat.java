package com.lanrerix.basedataobjectbox.im;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One message of a group chat.
 */
@Entity
public class IMGroupChat {
    @Id
    public long id;
    public String messageId;
    public String sessionId;
    public String senderId;
    public String receiverId;
    public long timeStamp;
    public int messageType;
    public int messageStatus;
    public String messageContent;
}
