package com.lanrerix.basedataobjectbox.im;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "IMTwoManChat". Can be used for QueryBuilder and for referencing DB names.
 */
public final class IMTwoManChat_ implements EntityInfo<IMTwoManChat> {

    public static final String __ENTITY_NAME = "IMTwoManChat";

    public static final int __ENTITY_ID = 4;

    public static final Class<IMTwoManChat> __ENTITY_CLASS = IMTwoManChat.class;

    public static final String __DB_NAME = "IMTwoManChat";

    public static final CursorFactory<IMTwoManChat> __CURSOR_FACTORY = new IMTwoManChatCursor.Factory();

    @Internal
    static final IMTwoManChatIdGetter __ID_GETTER = new IMTwoManChatIdGetter();

    public final static IMTwoManChat_ __INSTANCE = new IMTwoManChat_();

    public final static Property<IMTwoManChat> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<IMTwoManChat> messageId =
            new Property<>(__INSTANCE, 1, 11, String.class, "messageId");

    public final static Property<IMTwoManChat> sessionId =
            new Property<>(__INSTANCE, 2, 2, String.class, "sessionId");

    public final static Property<IMTwoManChat> senderId =
            new Property<>(__INSTANCE, 3, 3, String.class, "senderId");

    public final static Property<IMTwoManChat> receiverId =
            new Property<>(__INSTANCE, 4, 4, String.class, "receiverId");

    public final static Property<IMTwoManChat> timeStamp =
            new Property<>(__INSTANCE, 5, 5, long.class, "timeStamp");

    public final static Property<IMTwoManChat> lastResendtimeStamp =
            new Property<>(__INSTANCE, 6, 24, long.class, "lastResendtimeStamp");

    public final static Property<IMTwoManChat> messageType =
            new Property<>(__INSTANCE, 7, 6, int.class, "messageType");

    public final static Property<IMTwoManChat> messageStatus =
            new Property<>(__INSTANCE, 8, 7, int.class, "messageStatus");

    public final static Property<IMTwoManChat> messageContent =
            new Property<>(__INSTANCE, 9, 8, String.class, "messageContent");

    public final static Property<IMTwoManChat> isMessageOwner =
            new Property<>(__INSTANCE, 10, 9, boolean.class, "isMessageOwner");

    public final static Property<IMTwoManChat> isMessageRead =
            new Property<>(__INSTANCE, 11, 10, boolean.class, "isMessageRead");

    public final static Property<IMTwoManChat> isShowTime =
            new Property<>(__INSTANCE, 12, 12, boolean.class, "isShowTime");

    public final static Property<IMTwoManChat> title =
            new Property<>(__INSTANCE, 13, 27, String.class, "title");

    public final static Property<IMTwoManChat> params =
            new Property<>(__INSTANCE, 14, 13, String.class, "params");

    public final static Property<IMTwoManChat> action =
            new Property<>(__INSTANCE, 15, 28, String.class, "action");

    public final static Property<IMTwoManChat> desc =
            new Property<>(__INSTANCE, 16, 14, String.class, "desc");

    public final static Property<IMTwoManChat> eFilename =
            new Property<>(__INSTANCE, 17, 26, String.class, "eFilename");

    public final static Property<IMTwoManChat> imageId =
            new Property<>(__INSTANCE, 18, 16, String.class, "imageId");

    public final static Property<IMTwoManChat> weight =
            new Property<>(__INSTANCE, 19, 17, float.class, "weight");

    public final static Property<IMTwoManChat> mainUrl =
            new Property<>(__INSTANCE, 20, 18, String.class, "mainUrl");

    public final static Property<IMTwoManChat> thumbUrl =
            new Property<>(__INSTANCE, 21, 19, String.class, "thumbUrl");

    public final static Property<IMTwoManChat> localPath =
            new Property<>(__INSTANCE, 22, 20, String.class, "localPath");

    public final static Property<IMTwoManChat> imageType =
            new Property<>(__INSTANCE, 23, 21, int.class, "imageType");

    public final static Property<IMTwoManChat> width =
            new Property<>(__INSTANCE, 24, 22, int.class, "width");

    public final static Property<IMTwoManChat> height =
            new Property<>(__INSTANCE, 25, 23, int.class, "height");

    public final static Property<IMTwoManChat> isFakeMessage =
            new Property<>(__INSTANCE, 26, 25, boolean.class, "isFakeMessage");

    public final static Property<IMTwoManChat> isAnimated =
            new Property<>(__INSTANCE, 27, 29, boolean.class, "isAnimated");

    public final static Property<IMTwoManChat> fileSize =
            new Property<>(__INSTANCE, 28, 31, long.class, "fileSize");

    public final static Property<IMTwoManChat> ownerId =
            new Property<>(__INSTANCE, 29, 30, long.class, "ownerId", true);

    @SuppressWarnings("unchecked")
    public final static Property<IMTwoManChat>[] __ALL_PROPERTIES = new Property[]{
        id,
        messageId,
        sessionId,
        senderId,
        receiverId,
        timeStamp,
        lastResendtimeStamp,
        messageType,
        messageStatus,
        messageContent,
        isMessageOwner,
        isMessageRead,
        isShowTime,
        title,
        params,
        action,
        desc,
        eFilename,
        imageId,
        weight,
        mainUrl,
        thumbUrl,
        localPath,
        imageType,
        width,
        height,
        isFakeMessage,
        isAnimated,
        fileSize,
        ownerId
    };

    public final static Property<IMTwoManChat> __ID_PROPERTY = id;

    public final static RelationInfo<IMTwoManChat, DBUserInfo> owner = new RelationInfo<>(__INSTANCE, DBUserInfo_.__INSTANCE, ownerId, new ToOneGetter<IMTwoManChat>() {
        @Override
        public ToOne<DBUserInfo> getToOne(IMTwoManChat entity) {
            return entity.owner;
        }
    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<IMTwoManChat> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<IMTwoManChat>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<IMTwoManChat> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IMTwoManChat> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<IMTwoManChat> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class IMTwoManChatIdGetter implements IdGetter<IMTwoManChat> {
        @Override
        public long getId(IMTwoManChat object) {
            return object.id;
        }
    }
}
