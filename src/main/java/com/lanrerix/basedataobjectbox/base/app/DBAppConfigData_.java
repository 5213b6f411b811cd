/*
 * Describes the DBAppConfigData entity to ObjectBox: its names, its numeric entity id and its
 * single long id property. It also supplies the id getter and the cursor factory that
 * DBAppConfigDataCursor and the store use to read ids and create cursors. Each getter returns one
 * of the static constants, so every call hands back the same shared objects.
 */
package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

public final class DBAppConfigData_ implements EntityInfo<DBAppConfigData> {

    public static final String __DB_NAME = "DBAppConfigData";
    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "DBAppConfigData";
    public static final Class<DBAppConfigData> __ENTITY_CLASS = DBAppConfigData.class;
    public static final CursorFactory<DBAppConfigData> __CURSOR_FACTORY = new DBAppConfigDataCursor.Factory();

    @Internal
    static final DBAppConfigDataIdGetter __ID_GETTER = new DBAppConfigDataIdGetter();
    /**
     * Java runs static initializers from top to bottom, so __INSTANCE must be created before the
     * id property below, which passes it to Property. If it were declared later, id would be built
     * with null as its entity.
     */
    public static final DBAppConfigData_ __INSTANCE = new DBAppConfigData_();

    /**
     * Ordinal 0 is its index in __ALL_PROPERTIES, 1 is its property id, and true marks it as the
     * id property.
     */
    public static final Property<DBAppConfigData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    @SuppressWarnings("unchecked")
    public static final Property<DBAppConfigData>[] __ALL_PROPERTIES = new Property[]{
            id
    };

    public static final Property<DBAppConfigData> __ID_PROPERTY = id;

    @Override
    public Class<DBAppConfigData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBAppConfigData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAppConfigData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAppConfigData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAppConfigData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBAppConfigDataIdGetter implements IdGetter<DBAppConfigData> {
        @Override
        public long getId(DBAppConfigData entity) {
            return entity.id;
        }
    }

}
