package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBLocalAssist". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLocalAssist_ implements EntityInfo<DBLocalAssist> {

    public static final String __ENTITY_NAME = "DBLocalAssist";

    public static final int __ENTITY_ID = 29;

    public static final Class<DBLocalAssist> __ENTITY_CLASS = DBLocalAssist.class;

    public static final String __DB_NAME = "DBLocalAssist";

    public static final CursorFactory<DBLocalAssist> __CURSOR_FACTORY = new DBLocalAssistCursor.Factory();

    @Internal
    static final DBLocalAssistIdGetter __ID_GETTER = new DBLocalAssistIdGetter();

    public final static DBLocalAssist_ __INSTANCE = new DBLocalAssist_();

    public final static Property<DBLocalAssist> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBLocalAssist> type =
            new Property<>(__INSTANCE, 1, 2, int.class, "type");

    public final static Property<DBLocalAssist> tips =
            new Property<>(__INSTANCE, 2, 3, String.class, "tips");

    public final static Property<DBLocalAssist> wowoId =
            new Property<>(__INSTANCE, 3, 4, String.class, "wowoId");

    public final static Property<DBLocalAssist> clusterId =
            new Property<>(__INSTANCE, 4, 5, String.class, "clusterId");

    public final static Property<DBLocalAssist> imageIds =
            new Property<>(__INSTANCE, 5, 6, String.class, "imageIds");

    public final static Property<DBLocalAssist> avatar =
            new Property<>(__INSTANCE, 6, 7, String.class, "avatar");

    public final static Property<DBLocalAssist> time =
            new Property<>(__INSTANCE, 7, 8, long.class, "time");

    public final static Property<DBLocalAssist> isMyFriend =
            new Property<>(__INSTANCE, 8, 9, boolean.class, "isMyFriend");

    public final static Property<DBLocalAssist> nickname =
            new Property<>(__INSTANCE, 9, 10, String.class, "nickname");

    public final static Property<DBLocalAssist> read =
            new Property<>(__INSTANCE, 10, 11, boolean.class, "read");

    @SuppressWarnings("unchecked")
    public final static Property<DBLocalAssist>[] __ALL_PROPERTIES = new Property[]{
        id,
        type,
        tips,
        wowoId,
        clusterId,
        imageIds,
        avatar,
        time,
        isMyFriend,
        nickname,
        read
    };

    public final static Property<DBLocalAssist> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBLocalAssist> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBLocalAssist>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLocalAssist> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBLocalAssist> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLocalAssist> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBLocalAssistIdGetter implements IdGetter<DBLocalAssist> {
        @Override
        public long getId(DBLocalAssist object) {
            return object.id;
        }
    }
}
