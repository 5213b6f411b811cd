/*
 * Describes the DBRecommend entity to the store: its names, property table, id getter, cursor
 * factory and owner relation. Each Property pairs a position in __ALL_PROPERTIES with the schema
 * id that DBRecommendCursor copies into its static fields, and the getters hand back these static
 * singletons. Static fields initialize top to bottom, so __INSTANCE must stay above every
 * Property, and ownerId must stay above owner.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

public final class DBRecommend_ implements EntityInfo<DBRecommend> {
    /** Id for DBRecommend. */
    public static final int __ENTITY_ID = 40;

    /** Name of the entity in the database. */
    public static final String __DB_NAME = "DBRecommend";

    /** Entity name in plain text. */
    public static final String __ENTITY_NAME = "DBRecommend";

    public final static DBRecommend_ __INSTANCE = new DBRecommend_();

    /**
     * The arguments are the owning info, ordinal, schema id, Java type and name. The ordinal
     * matches the position in __ALL_PROPERTIES (id 0 through ownerId 5), while the schema ids (1,
     * 10, 15, 2, 14, 16) are separate from it.
     */
    public final static Property<DBRecommend> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBRecommend> type =
            new Property<>(__INSTANCE, 1, 10, int.class, "type");

    public final static Property<DBRecommend> status =
            new Property<>(__INSTANCE, 2, 15, int.class, "status");

    public final static Property<DBRecommend> wowoxId =
            new Property<>(__INSTANCE, 3, 2, String.class, "wowoxId");

    public final static Property<DBRecommend> pinyinNickName =
            new Property<>(__INSTANCE, 4, 14, String.class, "pinyinNickName");

    /**
     * DBRecommend has no ownerId field: DBRecommendCursor fills this property from
     * owner.getTargetId(), and the relation below is keyed on it.
     */
    public final static Property<DBRecommend> ownerId =
            new Property<>(__INSTANCE, 5, 16, long.class, "ownerId", true);

    @SuppressWarnings("unchecked")
    public final static Property<DBRecommend>[] __ALL_PROPERTIES = new Property[] {
            id,
            type,
            status,
            wowoxId,
            pinyinNickName,
            ownerId
    };

    public final static Property<DBRecommend> __ID_PROPERTY = id;

    /**
     * Links each DBRecommend to one DBUserInfo through ownerId. The getter hands the library the
     * entity's own ToOne instance.
     */
    public final static RelationInfo<DBRecommend, DBUserInfo> owner =
            new RelationInfo<>(__INSTANCE, DBUserInfo_.__INSTANCE, ownerId,
                    new ToOneGetter<DBRecommend>() {
                        @Override
                        public ToOne<DBUserInfo> getToOne(DBRecommend entity) {
                            return entity.owner;
                        }
                    });

    @SuppressWarnings("unchecked")
    @Override
    public Property<DBRecommend> getIdProperty() {
        return __ID_PROPERTY;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Property<DBRecommend>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<DBRecommend> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBRecommend> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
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
    public Class<DBRecommend> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /** Reads the id of an entity. Do not call directly. */
    @Internal
    static final class DBRecommendIdGetter implements IdGetter<DBRecommend> {
        @Override
        public long getId(DBRecommend entity) {
            return entity.id;
        }
    }

    /** Used internally to create Cursor instances. Do not call directly. */
    public static final CursorFactory<DBRecommend> __CURSOR_FACTORY = new DBRecommendCursor.Factory();

    @Internal
    final static DBRecommendIdGetter __ID_GETTER = new DBRecommendIdGetter();

    /** Static access. */
    public static final Class<DBRecommend> __ENTITY_CLASS = DBRecommend.class;
}
