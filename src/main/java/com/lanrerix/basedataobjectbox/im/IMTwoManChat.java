package com.lanrerix.basedataobjectbox.im;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

/**
 * One message of a two-person chat; owner is the other user of the session.
 */
@Entity
public class IMTwoManChat {
    @Id
    public long id;
    @Index
    public String messageId;
    @Index
    public String sessionId;
    public String senderId;
    public String receiverId;
    public long timeStamp;
    public long lastResendtimeStamp;
    public int messageType;
    public int messageStatus;
    public String messageContent;
    public boolean isMessageOwner;
    public boolean isMessageRead;
    public boolean isShowTime;
    public String title;
    public String params;
    public String action;
    public String desc;
    public String eFilename;
    public String imageId;
    public float weight;
    public String mainUrl;
    public String thumbUrl;
    public String localPath;
    public int imageType;
    public int width;
    public int height;
    public boolean isFakeMessage;
    public boolean isAnimated;
    public long fileSize;
    /** The sender's head photo as the chat list shows it; not stored. */
    @Transient
    public String headPhoto;

    public ToOne<DBUserInfo> owner = new ToOne<>(this, IMTwoManChat_.owner);

    // Set by the cursor when the entity is put.
    transient BoxStore __boxStore;
}
