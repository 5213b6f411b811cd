package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBBlackFeature". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBBlackFeature_ implements EntityInfo<DBBlackFeature> {

    public static final String __ENTITY_NAME = "DBBlackFeature";

    public static final int __ENTITY_ID = 34;

    public static final Class<DBBlackFeature> __ENTITY_CLASS = DBBlackFeature.class;

    public static final String __DB_NAME = "DBBlackFeature";

    public static final CursorFactory<DBBlackFeature> __CURSOR_FACTORY = new DBBlackFeatureCursor.Factory();

    @Internal
    static final DBBlackFeatureIdGetter __ID_GETTER = new DBBlackFeatureIdGetter();

    public final static DBBlackFeature_ __INSTANCE = new DBBlackFeature_();

    public final static Property<DBBlackFeature> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBBlackFeature> blackFeature =
            new Property<>(__INSTANCE, 1, 2, String.class, "blackFeature");

    @SuppressWarnings("unchecked")
    public final static Property<DBBlackFeature>[] __ALL_PROPERTIES = new Property[]{
        id,
        blackFeature
    };

    public final static Property<DBBlackFeature> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBBlackFeature> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBBlackFeature>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBBlackFeature> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBBlackFeature> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBBlackFeature> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBBlackFeatureIdGetter implements IdGetter<DBBlackFeature> {
        @Override
        public long getId(DBBlackFeature object) {
            return object.id;
        }
    }
}
