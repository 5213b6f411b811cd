/*
 * Describes DbCommentBean to ObjectBox: its name, its entity id, every stored property with its
 * ordinal and model id, and the three relations the entity holds. The Property constants also
 * serve in queries. The RelationInfo constants, used by DbCommentBean's constructor, tell the
 * library how to reach each ToOne or ToMany on an entity and which property keeps a to-one target
 * id. Static fields initialize in declaration order, so __INSTANCE comes before every Property,
 * and the properties come before the array and the relations that use them.
 */
package com.lanrerix.basedataobjectbox.feed;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.friend.DBUserInfo_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.annotation.apihint.Internal;

/**
 * Properties for entity DbCommentBean. Can be used for QueryBuilder and for referencing DB names.
 */
public final class DbCommentBean_ implements EntityInfo<DbCommentBean> {
    public static final String __DB_NAME = "DbCommentBean";

    public static final int __ENTITY_ID = 37;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<DbCommentBean> __ENTITY_CLASS = DbCommentBean.class;

    public static final CursorFactory<DbCommentBean> __CURSOR_FACTORY = new DbCommentBeanCursor.Factory();

    @Internal
    static final DbCommentBeanIdGetter __ID_GETTER = new DbCommentBeanIdGetter();

    public final static DbCommentBean_ __INSTANCE = new DbCommentBean_();

    /**
     * Arguments: owning entity, ordinal, property id, Java type, name, and for the id also the id
     * flag and the database name.
     */
    public final static Property<DbCommentBean> id
            = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but property id 11; ordinals follow the position in __ALL_PROPERTIES, while ids
     * are the model's fixed ids, so the two need not match.
     */
    public final static Property<DbCommentBean> type
            = new Property<>(__INSTANCE, 1, 11, int.class, "type");

    public final static Property<DbCommentBean> authorWowoxId
            = new Property<>(__INSTANCE, 2, 2, String.class, "authorWowoxId");

    public final static Property<DbCommentBean> text
            = new Property<>(__INSTANCE, 3, 3, String.class, "text");

    public final static Property<DbCommentBean> createTime
            = new Property<>(__INSTANCE, 4, 4, long.class, "createTime");

    public final static Property<DbCommentBean> replyWowoxId
            = new Property<>(__INSTANCE, 5, 5, String.class, "replyWowoxId");

    public final static Property<DbCommentBean> fid
            = new Property<>(__INSTANCE, 6, 6, String.class, "fid");

    public final static Property<DbCommentBean> commentId
            = new Property<>(__INSTANCE, 7, 7, String.class, "commentId");

    public final static Property<DbCommentBean> status
            = new Property<>(__INSTANCE, 8, 8, int.class, "status");

    /**
     * Stores the author link's target id; the trailing true marks it as virtual, since
     * DbCommentBean has no field of this name and the cursor reads the value from the ToOne.
     */
    public final static Property<DbCommentBean> authorWowoxIdInfoId
            = new Property<>(__INSTANCE, 9, 9, long.class, "authorWowoxIdInfoId", true);

    /**
     * Same as above for the reply link's target id.
     */
    public final static Property<DbCommentBean> replyWowoxIdInfoId
            = new Property<>(__INSTANCE, 10, 10, long.class, "replyWowoxIdInfoId", true);

    /**
     * Each property's position here equals its ordinal argument, from 0 for id to 10 for
     * replyWowoxIdInfoId.
     */
    public final static Property<DbCommentBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            authorWowoxId,
            text,
            createTime,
            replyWowoxId,
            fid,
            commentId,
            status,
            authorWowoxIdInfoId,
            replyWowoxIdInfoId
    };

    public final static Property<DbCommentBean> __ID_PROPERTY = id;

    /**
     * To-one relation from DbCommentBean to DBUserInfo, keeping the target id in
     * authorWowoxIdInfoId, with a getter that returns the entity's ToOne holder.
     */
    public final static RelationInfo<DbCommentBean, DBUserInfo> authorWowoxIdInfo =
            new RelationInfo<DbCommentBean, DBUserInfo>(__INSTANCE,
                    DBUserInfo_.__INSTANCE,
                    authorWowoxIdInfoId,
                    new ToOneGetter<DbCommentBean>() {
                        @Override
                        public ToOne<DBUserInfo> getToOne(DbCommentBean entity) {
                            return entity.authorWowoxIdInfo;
                        }
                    });

    /**
     * Same layout for the reply link, whose target id lives in replyWowoxIdInfoId.
     */
    public final static RelationInfo<DbCommentBean, DBUserInfo> replyWowoxIdInfo =
            new RelationInfo<DbCommentBean, DBUserInfo>(__INSTANCE,
                    DBUserInfo_.__INSTANCE,
                    replyWowoxIdInfoId,
                    new ToOneGetter<DbCommentBean>() {
                        @Override
                        public ToOne<DBUserInfo> getToOne(DbCommentBean entity) {
                            return entity.replyWowoxIdInfo;
                        }
                    });

    /**
     * To-many relation to DbGuidBean with no property on either side; the final 7 is the relation
     * id in the model, and the getter returns the entity's ToMany.
     */
    public final static RelationInfo<DbCommentBean, DbGuidBean> guids =
            new RelationInfo<DbCommentBean, DbGuidBean>(__INSTANCE,
                    DbGuidBean_.__INSTANCE,
                    new ToManyGetter<DbCommentBean>() {
                        @Override
                        public List<DbGuidBean> getToMany(DbCommentBean entity) {
                            return entity.guids;
                        }
                    },
                    7);

    /**
     * Each EntityInfo getter returns a static constant, so every call sees the same objects.
     */
    @Override
    public Class<DbCommentBean> getEntityClass() {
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
    public Property<DbCommentBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DbCommentBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DbCommentBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DbCommentBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DbCommentBeanIdGetter implements IdGetter<DbCommentBean> {
        @Override
        public long getId(DbCommentBean object) {
            // Returns the raw id field, which is 0 for an object that has not been put yet.
            return object.id;
        }
    }
}
