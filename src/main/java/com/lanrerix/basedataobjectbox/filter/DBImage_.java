package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBImage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBImage_ implements EntityInfo<DBImage> {

    public static final String __ENTITY_NAME = "DBImage";

    public static final int __ENTITY_ID = 32;

    public static final Class<DBImage> __ENTITY_CLASS = DBImage.class;

    public static final String __DB_NAME = "DBImage";

    public static final CursorFactory<DBImage> __CURSOR_FACTORY = new DBImageCursor.Factory();

    @Internal
    static final DBImageIdGetter __ID_GETTER = new DBImageIdGetter();

    public final static DBImage_ __INSTANCE = new DBImage_();

    public final static Property<DBImage> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBImage> path =
            new Property<>(__INSTANCE, 1, 2, String.class, "path");

    @SuppressWarnings("unchecked")
    public final static Property<DBImage>[] __ALL_PROPERTIES = new Property[]{
        id,
        path
    };

    public final static Property<DBImage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBImage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBImage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBImage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBImage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBImage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBImageIdGetter implements IdGetter<DBImage> {
        @Override
        public long getId(DBImage object) {
            return object.id;
        }
    }
}
