/*
 * Describes the DBFeedEasterBean entity to ObjectBox: its name, its entity id, its two properties
 * and which of them is the id, plus the cursor factory and id getter the store uses to open
 * cursors and read keys. Every EntityInfo getter returns one of these static constants unchanged.
 * Static fields initialize in declaration order, so __INSTANCE has to come before the Property
 * fields that take it.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity DBFeedEasterBean. Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBFeedEasterBean_ implements EntityInfo<DBFeedEasterBean> {
    public static final String __DB_NAME = "DBFeedEasterBean";

    /**
     * Entity id that the store's model uses to identify this entity.
     */
    public static final int __ENTITY_ID = 43;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<DBFeedEasterBean> __ENTITY_CLASS = DBFeedEasterBean.class;

    public static final CursorFactory<DBFeedEasterBean> __CURSOR_FACTORY = new DBFeedEasterBeanCursor.Factory();

    @Internal
    static final DBFeedEasterBeanIdGetter __ID_GETTER = new DBFeedEasterBeanIdGetter();

    public final static DBFeedEasterBean_ __INSTANCE = new DBFeedEasterBean_();

    /**
     * Arguments: owning entity, ordinal 0, property id 1, Java type, name, the id flag and the
     * database name; the ordinal equals the position in __ALL_PROPERTIES.
     */
    public final static Property<DBFeedEasterBean> id
            = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1, property id 2; DBFeedEasterBeanCursor reads this id when writing fid.
     */
    public final static Property<DBFeedEasterBean> fid
            = new Property<>(__INSTANCE, 1, 2, String.class, "fid");

    /**
     * Declared after id and fid so the array holds the created objects rather than nulls.
     */
    public final static Property<DBFeedEasterBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            fid
    };

    public final static Property<DBFeedEasterBean> __ID_PROPERTY = id;

    @Override
    public Class<DBFeedEasterBean> getEntityClass() {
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
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DBFeedEasterBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBFeedEasterBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBFeedEasterBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBFeedEasterBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBFeedEasterBeanIdGetter implements IdGetter<DBFeedEasterBean> {
        @Override
        public long getId(DBFeedEasterBean object) {
            // Returns the raw field, so an object not yet put yields 0.
            return object.id;
        }
    }
}
