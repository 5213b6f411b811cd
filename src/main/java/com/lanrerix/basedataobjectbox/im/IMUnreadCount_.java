package com.lanrerix.basedataobjectbox.im;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "IMUnreadCount". Can be used for QueryBuilder and for referencing DB names.
 */
public final class IMUnreadCount_ implements EntityInfo<IMUnreadCount> {

    public static final String __ENTITY_NAME = "IMUnreadCount";

    public static final int __ENTITY_ID = 24;

    public static final Class<IMUnreadCount> __ENTITY_CLASS = IMUnreadCount.class;

    public static final String __DB_NAME = "IMUnreadCount";

    public static final CursorFactory<IMUnreadCount> __CURSOR_FACTORY = new IMUnreadCountCursor.Factory();

    @Internal
    static final IMUnreadCountIdGetter __ID_GETTER = new IMUnreadCountIdGetter();

    public final static IMUnreadCount_ __INSTANCE = new IMUnreadCount_();

    public final static Property<IMUnreadCount> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<IMUnreadCount> totalUnreadCount =
            new Property<>(__INSTANCE, 1, 2, long.class, "totalUnreadCount");

    public final static Property<IMUnreadCount> haveNewNotify =
            new Property<>(__INSTANCE, 2, 3, boolean.class, "haveNewNotify");

    public final static Property<IMUnreadCount> haveNewFeed =
            new Property<>(__INSTANCE, 3, 4, boolean.class, "haveNewFeed");

    public final static Property<IMUnreadCount> friendReqCount =
            new Property<>(__INSTANCE, 4, 6, long.class, "friendReqCount");

    @SuppressWarnings("unchecked")
    public final static Property<IMUnreadCount>[] __ALL_PROPERTIES = new Property[]{
        id,
        totalUnreadCount,
        haveNewNotify,
        haveNewFeed,
        friendReqCount
    };

    public final static Property<IMUnreadCount> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<IMUnreadCount> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<IMUnreadCount>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<IMUnreadCount> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IMUnreadCount> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<IMUnreadCount> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class IMUnreadCountIdGetter implements IdGetter<IMUnreadCount> {
        @Override
        public long getId(IMUnreadCount object) {
            return object.id;
        }
    }
}
