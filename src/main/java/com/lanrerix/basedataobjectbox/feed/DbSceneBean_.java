/*
 * Describes the DbSceneBean entity to ObjectBox: database name, entity id and sixteen Property
 * objects, for id, mode, type and the thirteen strings. DbSceneBeanCursor reads each Property's id
 * to address columns, and DbSceneBean.filter queries on the type property. The store calls the
 * EntityInfo getters to find the cursor factory and the id getter. Every Property receives
 * __INSTANCE, so the static fields rely on their declaration order.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity "DbSceneBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DbSceneBean_ implements EntityInfo<DbSceneBean> {
    public static final String __DB_NAME = "DbSceneBean";

    public static final int __ENTITY_ID = 39;
    public static final String __ENTITY_NAME = "DbSceneBean";

    public static final Class<DbSceneBean> __ENTITY_CLASS = DbSceneBean.class;

    /**
     * Ties the entity to DbSceneBeanCursor.Factory, which builds a cursor for each transaction the
     * store passes it.
     */
    public static final CursorFactory<DbSceneBean> __CURSOR_FACTORY = new DbSceneBeanCursor.Factory();

    @Internal
    static final DbSceneBeanIdGetter __ID_GETTER = new DbSceneBeanIdGetter();

    /**
     * Must stay above the Property fields: static initialisers run in order, and a Property built
     * earlier would receive a null entity.
     */
    public final static DbSceneBean_ __INSTANCE = new DbSceneBean_();

    public final static Property<DbSceneBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Declared as int here, while DbSceneBeanCursor passes mode and type through long slots of
     * collect313311.
     */
    public final static Property<DbSceneBean> mode = new Property<>(__INSTANCE, 1, 2, int.class, "mode");

    public final static Property<DbSceneBean> type = new Property<>(__INSTANCE, 2, 3, int.class, "type");

    public final static Property<DbSceneBean> text = new Property<>(__INSTANCE, 3, 4, String.class, "text");

    public final static Property<DbSceneBean> bgColor = new Property<>(__INSTANCE, 4, 5, String.class, "bgColor");

    /**
     * Ordinal and id diverge from here on: cLogoColor is ordinal 5 but id 14, and the cursor
     * writes to column 14.
     */
    public final static Property<DbSceneBean> cLogoColor = new Property<>(__INSTANCE, 5, 14, String.class, "cLogoColor");

    public final static Property<DbSceneBean> hTextColor = new Property<>(__INSTANCE, 6, 15, String.class, "hTextColor");

    public final static Property<DbSceneBean> hLogoColor = new Property<>(__INSTANCE, 7, 16, String.class, "hLogoColor");

    public final static Property<DbSceneBean> icon = new Property<>(__INSTANCE, 8, 13, String.class, "icon");

    public final static Property<DbSceneBean> smallIcon = new Property<>(__INSTANCE, 9, 17, String.class, "smallIcon");

    public final static Property<DbSceneBean> searchHolder = new Property<>(__INSTANCE, 10, 8, String.class, "searchHolder");

    public final static Property<DbSceneBean> sendHolder = new Property<>(__INSTANCE, 11, 9, String.class, "sendHolder");

    public final static Property<DbSceneBean> homePageHolder = new Property<>(__INSTANCE, 12, 12, String.class, "homePageHolder");

    public final static Property<DbSceneBean> bgUrl = new Property<>(__INSTANCE, 13, 18, String.class, "bgUrl");

    public final static Property<DbSceneBean> btnBgUrl = new Property<>(__INSTANCE, 14, 21, String.class, "btnBgUrl");

    public final static Property<DbSceneBean> decorationUrl = new Property<>(__INSTANCE, 15, 20, String.class, "decorationUrl");

    /**
     * Each property's position in this array equals its ordinal, from 0 for id to 15 for
     * decorationUrl.
     */
    public final static Property<DbSceneBean>[] __ALL_PROPERTIES = new Property[]{
        id,
        mode,
        type,
        text,
        bgColor,
        cLogoColor,
        hTextColor,
        hLogoColor,
        icon,
        smallIcon,
        searchHolder,
        sendHolder,
        homePageHolder,
        bgUrl,
        btnBgUrl,
        decorationUrl
    };

    public final static Property<DbSceneBean> __ID_PROPERTY = id;

    @Override
    public Class<DbSceneBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<DbSceneBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<DbSceneBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DbSceneBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DbSceneBean> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class DbSceneBeanIdGetter implements IdGetter<DbSceneBean> {
        @Override
        public long getId(DbSceneBean object) {
            // Reads the public field as is; 0 means the bean has not been put yet.
            return object.id;
        }
    }

}
