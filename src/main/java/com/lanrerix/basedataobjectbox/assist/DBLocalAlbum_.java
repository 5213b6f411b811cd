package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBLocalAlbum". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLocalAlbum_ implements EntityInfo<DBLocalAlbum> {

    public static final String __ENTITY_NAME = "DBLocalAlbum";

    public static final int __ENTITY_ID = 28;

    public static final Class<DBLocalAlbum> __ENTITY_CLASS = DBLocalAlbum.class;

    public static final String __DB_NAME = "DBLocalAlbum";

    public static final CursorFactory<DBLocalAlbum> __CURSOR_FACTORY = new DBLocalAlbumCursor.Factory();

    @Internal
    static final DBLocalAlbumIdGetter __ID_GETTER = new DBLocalAlbumIdGetter();

    public final static DBLocalAlbum_ __INSTANCE = new DBLocalAlbum_();

    public final static Property<DBLocalAlbum> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBLocalAlbum> clusterId =
            new Property<>(__INSTANCE, 1, 2, int.class, "clusterId");

    public final static Property<DBLocalAlbum> wowoId =
            new Property<>(__INSTANCE, 2, 3, String.class, "wowoId");

    public final static Property<DBLocalAlbum> nickname =
            new Property<>(__INSTANCE, 3, 5, String.class, "nickname");

    public final static Property<DBLocalAlbum> time =
            new Property<>(__INSTANCE, 4, 4, long.class, "time");

    @SuppressWarnings("unchecked")
    public final static Property<DBLocalAlbum>[] __ALL_PROPERTIES = new Property[]{
        id,
        clusterId,
        wowoId,
        nickname,
        time
    };

    public final static Property<DBLocalAlbum> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBLocalAlbum> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBLocalAlbum>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLocalAlbum> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBLocalAlbum> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLocalAlbum> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBLocalAlbumIdGetter implements IdGetter<DBLocalAlbum> {
        @Override
        public long getId(DBLocalAlbum object) {
            return object.id;
        }
    }
}
