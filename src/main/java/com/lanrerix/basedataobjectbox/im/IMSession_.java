/*
 * Describes the IMSession entity to ObjectBox: names, entity id 2, sixteen properties, the id
 * getter, the cursor factory, and the to-one relation owner, which links a session to a DBUserInfo
 * through the ownerId property. IMSessionCursor takes property ids from here. IMSession's owner
 * field is built from the relation declared at the bottom.
 */
package com.lanrerix.basedataobjectbox.im;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

/**
 * Metadata of the IMSession entity: its properties, id getter, cursor factory and owner relation.
 */
public final class IMSession_ implements EntityInfo<IMSession> {


    public static final String __DB_NAME = "IMSession";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "IMSession";

    public static final Class<IMSession> __ENTITY_CLASS = IMSession.class;

    public static final CursorFactory<IMSession> __CURSOR_FACTORY = new IMSessionCursor.Factory();

    @Internal
    static final IMSessionIdGetter __ID_GETTER = new IMSessionIdGetter();

    /**
     * Must stay above the Property and relation fields: static initialisers run in textual order,
     * and each of them receives this instance.
     */
    public static final IMSession_ __INSTANCE = new IMSession_();

    public final static Property<IMSession> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<IMSession> timeStamp = new Property<>(__INSTANCE, 1, 2, long.class, "timeStamp");

    public final static Property<IMSession> sessionId = new Property<>(__INSTANCE, 2, 3, String.class, "sessionId");

    public final static Property<IMSession> sessionTitle = new Property<>(__INSTANCE, 3, 4, String.class, "sessionTitle");

    public final static Property<IMSession> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    /**
     * Property ids skip values: unreadCount is ordinal 5 but id 7, and ids 6, 10, 14 and 15 appear
     * nowhere. The cursor writes under these ids, so renumbering one would detach it from values
     * already stored.
     */
    public final static Property<IMSession> unreadCount = new Property<>(__INSTANCE, 5, 7, int.class, "unreadCount");

    public final static Property<IMSession> latestMessage = new Property<>(__INSTANCE, 6, 8, String.class, "latestMessage");

    public final static Property<IMSession> latestMessageType = new Property<>(__INSTANCE, 7, 9, int.class, "latestMessageType");

    /**
     * latestMessageStatus is listed before avatorUrl yet has the larger id, 13 against 11, because
     * the order in __ALL_PROPERTIES follows ordinal, not id.
     */
    public final static Property<IMSession> latestMessageStatus = new Property<>(__INSTANCE, 8, 13, int.class, "latestMessageStatus");

    public final static Property<IMSession> avatorUrl = new Property<>(__INSTANCE, 9, 11, String.class, "avatorUrl");

    public final static Property<IMSession> lastShowTime = new Property<>(__INSTANCE, 10, 12, long.class, "lastShowTime");

    public final static Property<IMSession> pinyinNickName = new Property<>(__INSTANCE, 11, 17, String.class, "pinyinNickName");

    public final static Property<IMSession> action = new Property<>(__INSTANCE, 12, 18, String.class, "action");

    public final static Property<IMSession> online = new Property<>(__INSTANCE, 13, 19, int.class, "online");

    public final static Property<IMSession> lastOnlineTime = new Property<>(__INSTANCE, 14, 20, long.class, "lastOnlineTime");

    /**
     * ownerId has no matching field in IMSession: its value comes from owner.getTargetId() during
     * put, and the relation below points at this property.
     */
    public final static Property<IMSession> ownerId = new Property<>(__INSTANCE, 15, 16, long.class, "ownerId", true);

    @SuppressWarnings("unchecked")
    public final static Property<IMSession>[] __ALL_PROPERTIES = new Property[]{
        id,
        timeStamp,
        sessionId,
        sessionTitle,
        type,
        unreadCount,
        latestMessage,
        latestMessageType,
        latestMessageStatus,
        avatorUrl,
        lastShowTime,
        pinyinNickName,
        action,
        online,
        lastOnlineTime,
        ownerId
    };

    public final static Property<IMSession> __ID_PROPERTY = id;

    @Override

    public Class<IMSession> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override

    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    
    public Property<IMSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<IMSession> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IMSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<IMSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 2 rather than __ENTITY_ID, so the two must be kept equal.
        return 2;
    }

    @Internal
    static final class IMSessionIdGetter implements IdGetter<IMSession> {

        @Override
        public long getId(IMSession object) {
            return object.id;
        }
    }

    /** To-one relation "owner" to target entity DBUserInfo. */
    public static final RelationInfo<IMSession, DBUserInfo> owner = new RelationInfo<>(__INSTANCE, DBUserInfo_.__INSTANCE,
        ownerId, new ToOneGetter<IMSession>() {
            // The getter hands relation code the entity's own owner field. The RelationInfo above
            // links IMSession to DBUserInfo through ownerId, and it is declared after ownerId
            // because static fields initialise in textual order.
            @Override
            public ToOne<DBUserInfo> getToOne(IMSession entity) {
                return entity.owner;
            }
        });

}
