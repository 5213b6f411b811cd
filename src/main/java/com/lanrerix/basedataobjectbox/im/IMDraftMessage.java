package com.lanrerix.basedataobjectbox.im;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * A message being sent, kept until its send is answered.
 */
@Entity
public class IMDraftMessage {
    @Id
    public long id;
    public int messageType;
    public long timeStamp;
    @Index
    public String messageId;
}
