/*
 * Describes DbFeedBean's stored layout to ObjectBox: one Property per persisted column, the array
 * of all thirty, the id column, and RelationInfo entries for four to-one links and four to-many
 * lists. The store reaches all of it through the EntityInfo methods near the end, which hand back
 * these static values. It opens cursors through DbFeedBeanCursor.Factory. Every field is static
 * and set once while the class initialises, in textual order, so each declaration may only use
 * fields declared above it.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;

import java.util.List;

import io.objectbox.annotation.apihint.Internal;

/**
 * Its single instance, __INSTANCE, is the owning entity that every Property and RelationInfo below
 * points back to.
 */
public final class DbFeedBean_ implements EntityInfo<DbFeedBean> {

    /**
     * Name the store keeps the entity under, returned by getDbName; __ENTITY_NAME holds the same
     * text for getEntityName.
     */
    public static final String __DB_NAME = "DbFeedBean";

    /**
     * Entity id in the store's model; getEntityId returns the literal 36 rather than this field,
     * so the two must be changed together.
     */
    public static final int __ENTITY_ID = 36;

    public static final String __ENTITY_NAME = "DbFeedBean";

    public static final Class<DbFeedBean> __ENTITY_CLASS = DbFeedBean.class;

    /**
     * One shared factory that the store calls to open a DbFeedBeanCursor for a transaction;
     * getCursorFactory returns this same object each time.
     */
    public static final io.objectbox.internal.CursorFactory<DbFeedBean> __CURSOR_FACTORY = new DbFeedBeanCursor.Factory();

    /**
     * Shared id getter returned by getIdGetter; it reads the public id field directly.
     */
    @Internal
    static final DbFeedBeanIdGetter __ID_GETTER = new DbFeedBeanIdGetter();

    /**
     * Must be created before the Property and RelationInfo fields below, because static fields
     * initialise top to bottom and a later position would pass null as their owning entity.
     */
    public static final DbFeedBean_ __INSTANCE = new DbFeedBean_();

    /**
     * Arguments are owning entity, ordinal, property id, Java type and name; the ordinal equals
     * the property's index in __ALL_PROPERTIES (id is 0, possibleWowoxIdsInfoId is 29), while the
     * property id is what cursors read through .id. The trailing true and "id" mark this as the id
     * column with its stored name.
     */
    public static final io.objectbox.Property<DbFeedBean> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<DbFeedBean> type =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "type");

    public static final io.objectbox.Property<DbFeedBean> authorWowoxId =
            new io.objectbox.Property<>(__INSTANCE, 2, 4, String.class, "authorWowoxId");

    /**
     * Stored as a String column: DbFeedBean.StringListConverter turns the entity's List into that
     * String on write and back on read, so rows already in the store depend on the converter's
     * format staying readable.
     */
    public static final io.objectbox.Property<DbFeedBean> targetWowoxIds =
            new io.objectbox.Property<>(__INSTANCE, 3, 5, String.class, "targetWowoxIds", false,
                    "targetWowoxIds", DbFeedBean.StringListConverter.class, java.util.List.class);

    public static final io.objectbox.Property<DbFeedBean> poster =
            new io.objectbox.Property<>(__INSTANCE, 4, 6, String.class, "poster");

    public static final io.objectbox.Property<DbFeedBean> text =
            new io.objectbox.Property<>(__INSTANCE, 5, 7, String.class, "text");

    public static final io.objectbox.Property<DbFeedBean> playType =
            new io.objectbox.Property<>(__INSTANCE, 6, 8, int.class, "playType");

    public static final io.objectbox.Property<DbFeedBean> createTime =
            new io.objectbox.Property<>(__INSTANCE, 7, 9, long.class, "createTime");

    public static final io.objectbox.Property<DbFeedBean> fid =
            new io.objectbox.Property<>(__INSTANCE, 8, 10, String.class, "fid");

    /**
     * Same List-to-String conversion as targetWowoxIds.
     */
    public static final io.objectbox.Property<DbFeedBean> likeWowoxIds =
            new io.objectbox.Property<>(__INSTANCE, 9, 12, String.class, "likeWowoxIds", false,
                    "likeWowoxIds", DbFeedBean.StringListConverter.class, java.util.List.class);

    /**
     * The location is kept as text through DbFeedBean.StringLocationConverter, not as a link to a
     * stored DbLocation row.
     */
    public static final io.objectbox.Property<DbFeedBean> site =
            new io.objectbox.Property<>(__INSTANCE, 10, 13, String.class, "site", false, "site",
                    DbFeedBean.StringLocationConverter.class, com.lanrerix.basedataobjectbox.feed.DbLocation.class);

    public static final io.objectbox.Property<DbFeedBean> zipStatus =
            new io.objectbox.Property<>(__INSTANCE, 11, 15, int.class, "zipStatus");

    public static final io.objectbox.Property<DbFeedBean> likeCount =
            new io.objectbox.Property<>(__INSTANCE, 12, 18, int.class, "likeCount");

    public static final io.objectbox.Property<DbFeedBean> commentCount =
            new io.objectbox.Property<>(__INSTANCE, 13, 19, int.class, "commentCount");

    public static final io.objectbox.Property<DbFeedBean> reportUrl =
            new io.objectbox.Property<>(__INSTANCE, 14, 21, String.class, "reportUrl");

    public static final io.objectbox.Property<DbFeedBean> backColor =
            new io.objectbox.Property<>(__INSTANCE, 15, 23, String.class, "backColor");

    public static final io.objectbox.Property<DbFeedBean> commonFriendsCount =
            new io.objectbox.Property<>(__INSTANCE, 16, 24, int.class, "commonFriendsCount");

    public static final io.objectbox.Property<DbFeedBean> showMsg =
            new io.objectbox.Property<>(__INSTANCE, 17, 27, String.class, "showMsg");

    public static final io.objectbox.Property<DbFeedBean> isOperateFeed =
            new io.objectbox.Property<>(__INSTANCE, 18, 29, int.class, "isOperateFeed");

    public static final io.objectbox.Property<DbFeedBean> actionContent =
            new io.objectbox.Property<>(__INSTANCE, 19, 30, String.class, "actionContent");

    public static final io.objectbox.Property<DbFeedBean> buttonContent =
            new io.objectbox.Property<>(__INSTANCE, 20, 31, String.class, "buttonContent");

    public static final io.objectbox.Property<DbFeedBean> gotoJsonStr =
            new io.objectbox.Property<>(__INSTANCE, 21, 32, String.class, "gotoJsonStr");

    public static final io.objectbox.Property<DbFeedBean> isRecommendFeed =
            new io.objectbox.Property<>(__INSTANCE, 22, 33, int.class, "isRecommendFeed");

    public static final io.objectbox.Property<DbFeedBean> recommendFeedText =
            new io.objectbox.Property<>(__INSTANCE, 23, 34, String.class, "recommendFeedText");

    public static final io.objectbox.Property<DbFeedBean> cardType =
            new io.objectbox.Property<>(__INSTANCE, 24, 37, String.class, "cardType");

    public static final io.objectbox.Property<DbFeedBean> permission =
            new io.objectbox.Property<>(__INSTANCE, 25, 38, int.class, "permission");

    /**
     * Target-id columns for the four to-one relations below. They sit last in __ALL_PROPERTIES,
     * yet their property ids (14, 20, 22, 26) are lower than those of many fields above, so
     * ordinal and property id must never be used in place of each other.
     */
    public static final io.objectbox.Property<DbFeedBean> authorWowoxIdInfoId =
            new io.objectbox.Property<>(__INSTANCE, 26, 14, long.class, "authorWowoxIdInfoId", true);

    public static final io.objectbox.Property<DbFeedBean> sceneDetailId =
            new io.objectbox.Property<>(__INSTANCE, 27, 20, long.class, "sceneDetailId", true);

    public static final io.objectbox.Property<DbFeedBean> questionDetailId =
            new io.objectbox.Property<>(__INSTANCE, 28, 22, long.class, "questionDetailId", true);

    public static final io.objectbox.Property<DbFeedBean> possibleWowoxIdsInfoId =
            new io.objectbox.Property<>(__INSTANCE, 29, 26, long.class, "possibleWowoxIdsInfoId", true);

    /**
     * Order here must match each Property's ordinal argument; getAllProperties returns this very
     * array, so every caller shares it.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<DbFeedBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            type,
            authorWowoxId,
            targetWowoxIds,
            poster,
            text,
            playType,
            createTime,
            fid,
            likeWowoxIds,
            site,
            zipStatus,
            likeCount,
            commentCount,
            reportUrl,
            backColor,
            commonFriendsCount,
            showMsg,
            isOperateFeed,
            actionContent,
            buttonContent,
            gotoJsonStr,
            isRecommendFeed,
            recommendFeedText,
            cardType,
            permission,
            authorWowoxIdInfoId,
            sceneDetailId,
            questionDetailId,
            possibleWowoxIdsInfoId
    };

    /**
     * Same object as id; getIdProperty returns it.
     */
    public static final io.objectbox.Property<DbFeedBean> __ID_PROPERTY = id;

    /**
     * To-one link from a feed to its author's DBUserInfo, stored as the target id in
     * authorWowoxIdInfoId, which therefore has to be declared above. The getter hands the store
     * the entity's own ToOne field so it can read and set the link.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.friend.DBUserInfo> authorWowoxIdInfo =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.friend.DBUserInfo_.__INSTANCE,
                    authorWowoxIdInfoId,
                    new io.objectbox.internal.ToOneGetter<DbFeedBean>() {
                        @Override
                        public io.objectbox.relation.ToOne<com.lanrerix.basedataobjectbox.friend.DBUserInfo> getToOne(DbFeedBean entity) {
                            return entity.authorWowoxIdInfo;
                        }
                    });

    /**
     * Links one DbSceneBean through sceneDetailId, following the same pattern as
     * authorWowoxIdInfo.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.feed.DbSceneBean> sceneDetail =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.feed.DbSceneBean_.__INSTANCE,
                    sceneDetailId,
                    new io.objectbox.internal.ToOneGetter<DbFeedBean>() {
                        @Override
                        public io.objectbox.relation.ToOne<com.lanrerix.basedataobjectbox.feed.DbSceneBean> getToOne(DbFeedBean entity) {
                            return entity.sceneDetail;
                        }
                    });

    /**
     * Links one DbQuestionBean through questionDetailId.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.question.DbQuestionBean> questionDetail =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.question.DbQuestionBean_.__INSTANCE,
                    questionDetailId,
                    new io.objectbox.internal.ToOneGetter<DbFeedBean>() {
                        @Override
                        public io.objectbox.relation.ToOne<com.lanrerix.basedataobjectbox.question.DbQuestionBean> getToOne(DbFeedBean entity) {
                            return entity.questionDetail;
                        }
                    });

    /**
     * A second to-one link to DBUserInfo, kept apart from authorWowoxIdInfo by its own id column,
     * possibleWowoxIdsInfoId.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.friend.DBUserInfo> possibleWowoxIdsInfo =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.friend.DBUserInfo_.__INSTANCE,
                    possibleWowoxIdsInfoId,
                    new io.objectbox.internal.ToOneGetter<DbFeedBean>() {
                        @Override
                        public io.objectbox.relation.ToOne<com.lanrerix.basedataobjectbox.friend.DBUserInfo> getToOne(DbFeedBean entity) {
                            return entity.possibleWowoxIdsInfo;
                        }
                    });

    /**
     * To-many list of DbGuidBean rows read from the entity's guids field. No id column of this
     * entity is named; the trailing number is the relation id handed to the store for this list
     * and differs from the other three lists' ids (3, 4, 5).
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, DbGuidBean> guids =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    DbGuidBean_.__INSTANCE,
                    new io.objectbox.internal.ToManyGetter<DbFeedBean>() {
                        @Override
                        public List<DbGuidBean> getToMany(DbFeedBean entity) {
                            return entity.guids;
                        }
                    },
                    6);

    /**
     * To-many list of DbTargetUserBean, separate from the targetWowoxIds column, which keeps the
     * ids as converted text.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.feed.DbTargetUserBean> targetWowoxIdsInfo =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.feed.DbTargetUserBean_.__INSTANCE,
                    new io.objectbox.internal.ToManyGetter<DbFeedBean>() {
                        @Override
                        public List<com.lanrerix.basedataobjectbox.feed.DbTargetUserBean> getToMany(DbFeedBean entity) {
                            return entity.targetWowoxIdsInfo;
                        }
                    },
                    3);

    /**
     * To-many list of DbCommentBean rows taken from the entity's comments field.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.feed.DbCommentBean> comments =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.feed.DbCommentBean_.__INSTANCE,
                    new io.objectbox.internal.ToManyGetter<DbFeedBean>() {
                        @Override
                        public List<com.lanrerix.basedataobjectbox.feed.DbCommentBean> getToMany(DbFeedBean entity) {
                            return entity.comments;
                        }
                    },
                    4);

    /**
     * To-many list of DBUserInfo, kept alongside the likeWowoxIds text column.
     */
    public static final io.objectbox.relation.RelationInfo<DbFeedBean, com.lanrerix.basedataobjectbox.friend.DBUserInfo> likeWowoxIdsInfo =
            new io.objectbox.relation.RelationInfo<>(__INSTANCE,
                    com.lanrerix.basedataobjectbox.friend.DBUserInfo_.__INSTANCE,
                    new io.objectbox.internal.ToManyGetter<DbFeedBean>() {
                        @Override
                        public List<com.lanrerix.basedataobjectbox.friend.DBUserInfo> getToMany(DbFeedBean entity) {
                            return entity.likeWowoxIdsInfo;
                        }
                    },
                    5);

    @Override
    public Class<DbFeedBean> getEntityClass() {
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
    public io.objectbox.Property<DbFeedBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<DbFeedBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<DbFeedBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the literal rather than __ENTITY_ID; both hold 36.
     */
    @Override
    public int getEntityId() {
        return 36;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DbFeedBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly, so the entity needs no accessor.
     */
    @Internal
    static final class DbFeedBeanIdGetter implements IdGetter<DbFeedBean> {
        @Override
        public long getId(DbFeedBean object) {
            return object.id;
        }
    }
}
