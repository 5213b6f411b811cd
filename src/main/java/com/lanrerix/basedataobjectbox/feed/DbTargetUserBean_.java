/*
 * Describes the DbTargetUserBean entity to ObjectBox: three properties (id, wowoId and userId)
 * plus the relation info that ties the user ToOne to DBUserInfo through userId. DbTargetUserBean
 * builds its ToOne from the user relation here. DbTargetUserBeanCursor reads the property ids to
 * write wowoId and the link target. __INSTANCE is declared before the properties and the relation
 * that take it, since a later declaration would leave them holding null.
 */
package com.lanrerix.basedataobjectbox.feed;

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
 * Properties for entity "DbTargetUserBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DbTargetUserBean_ implements EntityInfo<DbTargetUserBean> {
    public static final String __DB_NAME = "DbTargetUserBean";

    public static final int __ENTITY_ID = 45;
    public static final String __ENTITY_NAME = "DbTargetUserBean";

    public static final Class<DbTargetUserBean> __ENTITY_CLASS = DbTargetUserBean.class;

    public static final CursorFactory<DbTargetUserBean> __CURSOR_FACTORY = new DbTargetUserBeanCursor.Factory();

    @Internal
    static final DbTargetUserBeanIdGetter __ID_GETTER = new DbTargetUserBeanIdGetter();

    public final static DbTargetUserBean_ __INSTANCE = new DbTargetUserBean_();

    public final static Property<DbTargetUserBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DbTargetUserBean> wowoId = new Property<>(__INSTANCE, 1, 2, String.class, "wowoId");

    /**
     * DbTargetUserBean has no userId field; the trailing true marks the property that way, and the
     * cursor fills the column from user.getTargetId().
     */
    public final static Property<DbTargetUserBean> userId = new Property<>(__INSTANCE, 2, 3, long.class, "userId", true);

    public final static Property<DbTargetUserBean>[] __ALL_PROPERTIES = new Property[]{
        id,
        wowoId,
        userId
    };

    public final static Property<DbTargetUserBean> __ID_PROPERTY = id;

    /**
     * Joins the source entity, the DBUserInfo target, the userId column and a getter for the ToOne
     * field, so the store can reach each object's link and know which column holds it.
     */
    public final static RelationInfo<DbTargetUserBean, DBUserInfo> user =
            new RelationInfo<>(__INSTANCE,
            DBUserInfo_.__INSTANCE,  userId, new ToOneGetter<DbTargetUserBean>() {
                @Override
                public ToOne<DBUserInfo> getToOne(DbTargetUserBean entity) {
                    return entity.user;
                }
            });


    @Override
    public Class<DbTargetUserBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<DbTargetUserBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<DbTargetUserBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DbTargetUserBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DbTargetUserBean> getCursorFactory() {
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
    static final class DbTargetUserBeanIdGetter implements IdGetter<DbTargetUserBean> {
        @Override
        public long getId(DbTargetUserBean object) {
            // Returns the field as is; because the id is assignable, this may be a value the
            // caller set before the put.
            return object.id;
        }
    }

}
