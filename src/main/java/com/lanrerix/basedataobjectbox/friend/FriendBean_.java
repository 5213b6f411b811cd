/*
 * Describes FriendBean to ObjectBox in the same way DBUserInfo_ describes DBUserInfo, with six
 * properties and entity id 9. It also adds the owner RelationInfo, which links the ownerId column
 * to DBUserInfo_. FriendBeanCursor reads its property ids and id getter, and the relation's getter
 * returns the owner ToOne of a given FriendBean.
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

public final class FriendBean_ implements EntityInfo<FriendBean> {
    public static final String __DB_NAME = "FriendBean";
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "FriendBean";
    public static final Class<FriendBean> __ENTITY_CLASS = FriendBean.class;
    public static final CursorFactory<FriendBean> __CURSOR_FACTORY = new FriendBeanCursor.Factory();
    @Internal
    static final FriendBeanIdGetter __ID_GETTER = new FriendBeanIdGetter();
    public static final FriendBean_ __INSTANCE = new FriendBean_();
    public static final Property<FriendBean> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<FriendBean> wowoxId = new Property<>(__INSTANCE, 1, 11, String.class, "wowoxId");
    public static final Property<FriendBean> nickName = new Property<>(__INSTANCE, 2, 21, String.class, "nickName");
    public static final Property<FriendBean> remarkName = new Property<>(__INSTANCE, 3, 22, String.class, "remarkName");
    public static final Property<FriendBean> pinyinNickName = new Property<>(__INSTANCE, 4, 17, String.class, "pinyinNickName");
    /**
     * The sixth argument, true, marks ownerId as a column with no matching field in FriendBean;
     * its value is the owner target id that FriendBeanCursor.put passes.
     */
    public static final Property<FriendBean> ownerId = new Property<>(__INSTANCE, 5, 20, Long.TYPE, "ownerId", true);
    /**
     * Listed in ordinal order, 0 to 5; the array must follow the property fields, since static
     * fields are initialized in order.
     */
    public static final Property<FriendBean>[] __ALL_PROPERTIES = new Property[]{id, wowoxId, nickName, remarkName, pinyinNickName, ownerId};
    public static final Property<FriendBean> __ID_PROPERTY = id;
    /**
     * Declared after ownerId and __INSTANCE, both of which it uses; referring to
     * DBUserInfo_.__INSTANCE loads that class if it has not been loaded yet.
     */
    public static final RelationInfo<FriendBean, DBUserInfo> owner = new RelationInfo<>(__INSTANCE, DBUserInfo_.__INSTANCE, ownerId, new ToOneGetter<FriendBean>() {
        public ToOne<DBUserInfo> getToOne(FriendBean entity) {
            return entity.owner;
        }
    });

    @Internal
    static final class FriendBeanIdGetter implements IdGetter<FriendBean> {
        FriendBeanIdGetter() {
        }

        public long getId(FriendBean object) {
            return object.id;
        }
    }

    public Class<FriendBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public Property<FriendBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<FriendBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<FriendBean> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<FriendBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the literal 9 rather than __ENTITY_ID; the two must stay equal.
     */
    public int getEntityId() {
        return 9;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
