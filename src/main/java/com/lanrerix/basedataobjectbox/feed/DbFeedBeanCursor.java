/*
 * Writes a DbFeedBean into the ObjectBox store inside a transaction. put first stores any pending
 * ToOne targets so their ids exist. It then passes the properties to the native cursor in a fixed
 * series of collect calls, where each string slot is either a property id with its value or 0 to
 * skip it. The final collect call returns the entity id, which is written back before the entity
 * is attached to the store. Only then are the ToMany relations applied, because their rows need
 * the feed's id. Factory builds one cursor per transaction.
 */
package com.lanrerix.basedataobjectbox.feed;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;
import com.lanrerix.basedataobjectbox.question.DbQuestionBean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

import io.objectbox.annotation.apihint.Internal;

public final class DbFeedBeanCursor extends Cursor<DbFeedBean> {
    /**
     * One converter instance per converted property. The converters keep no state between calls.
     */
    private final DbFeedBean.StringListConverter targetWowoxIdsConverter = new DbFeedBean.StringListConverter();
    private final DbFeedBean.StringListConverter likeWowoxIdsConverter = new DbFeedBean.StringListConverter();
    private final DbFeedBean.StringLocationConverter siteConverter = new DbFeedBean.StringLocationConverter();

    public DbFeedBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DbFeedBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DbFeedBean entity) {
        // The id is read through the generated getter in DbFeedBean_ rather than directly from the
        // field.
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DbFeedBean entity) {
        ToOne<DBUserInfo> relation = entity.authorWowoxIdInfo;
        // Each of the four ToOne blocks writes the related object first when the relation holds a
        // target that still has to be written. This gives the target an id before getTargetId() is
        // read in the collect calls below.
        if (relation != null && relation.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(DBUserInfo.class);
            try {
                relation.internalPutTarget(targetCursor);
            } finally {
                // The target cursor is closed in finally, so it is released even if writing the
                // target throws.
                targetCursor.close();
            }
        }
        ToOne<DbSceneBean> relation1 = entity.sceneDetail;
        if (relation1 != null && relation1.internalRequiresPutTarget()) {
            Cursor targetCursor1 = getRelationTargetCursor(DbSceneBean.class);
            try {
                relation1.internalPutTarget(targetCursor1);
            } finally {
                targetCursor1.close();
            }
        }
        ToOne<DbQuestionBean> relation2 = entity.questionDetail;
        if (relation2 != null && relation2.internalRequiresPutTarget()) {
            Cursor targetCursor2 = getRelationTargetCursor(DbQuestionBean.class);
            try {
                relation2.internalPutTarget(targetCursor2);
            } finally {
                targetCursor2.close();
            }
        }
        ToOne<DBUserInfo> relation3 = entity.possibleWowoxIdsInfo;
        if (relation3 != null && relation3.internalRequiresPutTarget()) {
            Cursor targetCursor3 = getRelationTargetCursor(DBUserInfo.class);
            try {
                relation3.internalPutTarget(targetCursor3);
            } finally {
                targetCursor3.close();
            }
        }
        String authorWowoxId = entity.authorWowoxId;
        // A property id of 0 tells collect to skip the slot, so a null string leaves that property
        // unset rather than storing "". For example, a null reportUrl makes __id9 0.
        int __id2 = authorWowoxId != null ? __ID_authorWowoxId : 0;
        List<String> targetWowoxIds = entity.targetWowoxIds;
        int __id3 = targetWowoxIds != null ? __ID_targetWowoxIds : 0;
        String poster = entity.poster;
        int __id4 = poster != null ? __ID_poster : 0;
        String text = entity.text;
        int __id5 = text != null ? __ID_text : 0;
        collect400000(cursor, 0, 1,
                __id2, authorWowoxId,
                __id3, __id3 != 0 ? targetWowoxIdsConverter.convertToDatabaseValue(targetWowoxIds) : null,
                __id4, poster,
                __id5, text);
        String fid = entity.fid;
        int __id6 = fid != null ? __ID_fid : 0;
        List<String> likeWowoxIds = entity.likeWowoxIds;
        int __id7 = likeWowoxIds != null ? __ID_likeWowoxIds : 0;
        DbLocation site = entity.site;
        int __id8 = site != null ? __ID_site : 0;
        String reportUrl = entity.reportUrl;
        int __id9 = reportUrl != null ? __ID_reportUrl : 0;
        collect400000(cursor, 0, 0,
                __id6, fid,
                __id7, __id7 != 0 ? likeWowoxIdsConverter.convertToDatabaseValue(likeWowoxIds) : null,
                __id8, __id8 != 0 ? siteConverter.convertToDatabaseValue(site) : null,
                __id9, reportUrl);
        String backColor = entity.backColor;
        int __id10 = backColor != null ? __ID_backColor : 0;
        String showMsg = entity.showMsg;
        int __id11 = showMsg != null ? __ID_showMsg : 0;
        String actionContent = entity.actionContent;
        int __id12 = actionContent != null ? __ID_actionContent : 0;
        String buttonContent = entity.buttonContent;
        int __id13 = buttonContent != null ? __ID_buttonContent : 0;
        collect400000(cursor, 0, 0,
                __id10, backColor,
                __id11, showMsg,
                __id12, actionContent,
                __id13, buttonContent);
        String gotoJsonStr = entity.gotoJsonStr;
        int __id14 = gotoJsonStr != null ? __ID_gotoJsonStr : 0;
        String recommendFeedText = entity.recommendFeedText;
        int __id15 = recommendFeedText != null ? __ID_recommendFeedText : 0;
        String cardType = entity.cardType;
        int __id16 = cardType != null ? __ID_cardType : 0;
        // This call mixes three string slots with numeric slots, padding unused slots with 0 ids.
        // The relation target ids here are read after the targets were stored above, so newly
        // created authors or scenes are linked correctly.
        collect313311(cursor, 0, 0,
                __id14, gotoJsonStr,
                __id15, recommendFeedText,
                __id16, cardType,
                0, null,
                __ID_createTime, entity.createTime,
                __ID_authorWowoxIdInfoId, entity.authorWowoxIdInfo.getTargetId(),
                __ID_sceneDetailId, entity.sceneDetail.getTargetId(),
                __ID_type, entity.type,
                __ID_playType, entity.playType,
                __ID_zipStatus, entity.zipStatus,
                0, 0,
                0, 0);
        // This call only carries numeric values. Its string slots are all padded with 0 and null.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_questionDetailId, entity.questionDetail.getTargetId(),
                __ID_possibleWowoxIdsInfoId, entity.possibleWowoxIdsInfo.getTargetId(),
                __ID_likeCount, entity.likeCount,
                __ID_commentCount, entity.commentCount,
                __ID_commonFriendsCount, entity.commonFriendsCount,
                __ID_isOperateFeed, entity.isOperateFeed,
                0, 0,
                0, 0);
        // last collect call writes the entity and returns its (possibly newly assigned) id
        long __assignedId2 = collect004000(cursor, entity.id,
        2,
                __ID_isRecommendFeed, entity.isRecommendFeed,
                __ID_permission, entity.permission,
                0, 0,
                0, 0);
        // For a new entity written with id 0, the id assigned by the store is copied back, so
        // later puts update the same row.
        entity.id = __assignedId2;
        // Attaching must come before the ToMany updates, because the relations use __boxStore to
        // reach the store.
        attachEntity(entity);
        // ToMany changes are applied after the feed has its id, since each relation row refers to
        // the feed's id.
        checkApplyToManyToDb(entity.guids, DbGuidBean.class);
        checkApplyToManyToDb(entity.targetWowoxIdsInfo, DbTargetUserBean.class);
        checkApplyToManyToDb(entity.comments, DbCommentBean.class);
        checkApplyToManyToDb(entity.likeWowoxIdsInfo, DBUserInfo.class);
        return entity.id;
    }

    private void attachEntity(DbFeedBean entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * The property ids below are cached once from the generated DbFeedBean_ model and used as slot
     * keys in the collect calls.
     */
    private static final DbFeedBean_.DbFeedBeanIdGetter ID_GETTER = DbFeedBean_.__ID_GETTER;

    private static final int __ID_type = DbFeedBean_.type.id;

    private static final int __ID_authorWowoxId = DbFeedBean_.authorWowoxId.id;

    private static final int __ID_targetWowoxIds = DbFeedBean_.targetWowoxIds.id;

    private static final int __ID_poster = DbFeedBean_.poster.id;

    private static final int __ID_text = DbFeedBean_.text.id;

    private static final int __ID_playType = DbFeedBean_.playType.id;

    private static final int __ID_createTime = DbFeedBean_.createTime.id;

    private static final int __ID_fid = DbFeedBean_.fid.id;

    private static final int __ID_likeWowoxIds = DbFeedBean_.likeWowoxIds.id;

    private static final int __ID_site = DbFeedBean_.site.id;

    private static final int __ID_zipStatus = DbFeedBean_.zipStatus.id;

    private static final int __ID_likeCount = DbFeedBean_.likeCount.id;

    private static final int __ID_commentCount = DbFeedBean_.commentCount.id;

    private static final int __ID_reportUrl = DbFeedBean_.reportUrl.id;

    private static final int __ID_backColor = DbFeedBean_.backColor.id;

    private static final int __ID_commonFriendsCount = DbFeedBean_.commonFriendsCount.id;

    private static final int __ID_showMsg = DbFeedBean_.showMsg.id;

    private static final int __ID_isOperateFeed = DbFeedBean_.isOperateFeed.id;

    private static final int __ID_actionContent = DbFeedBean_.actionContent.id;

    private static final int __ID_buttonContent = DbFeedBean_.buttonContent.id;

    private static final int __ID_gotoJsonStr = DbFeedBean_.gotoJsonStr.id;

    private static final int __ID_isRecommendFeed = DbFeedBean_.isRecommendFeed.id;

    private static final int __ID_recommendFeedText = DbFeedBean_.recommendFeedText.id;

    private static final int __ID_cardType = DbFeedBean_.cardType.id;

    private static final int __ID_permission = DbFeedBean_.permission.id;

    /**
     * These are the id columns behind the four ToOne relations. The collect calls fill them with
     * getTargetId().
     */
    private static final int __ID_authorWowoxIdInfoId = DbFeedBean_.authorWowoxIdInfoId.id;

    private static final int __ID_sceneDetailId = DbFeedBean_.sceneDetailId.id;

    private static final int __ID_questionDetailId = DbFeedBean_.questionDetailId.id;

    private static final int __ID_possibleWowoxIdsInfoId = DbFeedBean_.possibleWowoxIdsInfoId.id;

    @Internal
    static final class Factory implements CursorFactory<DbFeedBean> {
        @Override
        public Cursor<DbFeedBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DbFeedBeanCursor(tx, cursor, boxStore);
        }
    }
}
