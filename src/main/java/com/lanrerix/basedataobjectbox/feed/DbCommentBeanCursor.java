/*
 * ObjectBox cursor that writes DbCommentBean objects. put first stores any not-yet-stored
 * DBUserInfo targets of the two to-one links so they have ids. It then sends the string and scalar
 * properties in two native collect calls and writes the returned key into the entity. Next it
 * attaches the store, and last it applies pending changes to the guids to-many link, which needs
 * that key. The Factory creates an instance per transaction, and the property ids come from
 * DbCommentBean_.
 */
package com.lanrerix.basedataobjectbox.feed;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for DbCommentBean.
 */
public final class DbCommentBeanCursor extends Cursor<DbCommentBean> {
    private final static DbCommentBean_.DbCommentBeanIdGetter ID_GETTER = DbCommentBean_.__ID_GETTER;

    /**
     * Model property ids, copied once from DbCommentBean_ and passed beside each value so the
     * store knows which property a slot sets.
     */
    private final static int __ID_type = DbCommentBean_.type.id;
    private final static int __ID_authorWowoxId = DbCommentBean_.authorWowoxId.id;
    private final static int __ID_text = DbCommentBean_.text.id;
    private final static int __ID_createTime = DbCommentBean_.createTime.id;
    private final static int __ID_replyWowoxId = DbCommentBean_.replyWowoxId.id;
    private final static int __ID_fid = DbCommentBean_.fid.id;
    private final static int __ID_commentId = DbCommentBean_.commentId.id;
    private final static int __ID_status = DbCommentBean_.status.id;
    private final static int __ID_authorWowoxIdInfoId = DbCommentBean_.authorWowoxIdInfoId.id;
    private final static int __ID_replyWowoxIdInfoId = DbCommentBean_.replyWowoxIdInfoId.id;

    @Internal
    static final class Factory implements CursorFactory<DbCommentBean> {
        @Override
        public Cursor<DbCommentBean> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DbCommentBeanCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public DbCommentBeanCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, DbCommentBean_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(DbCommentBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DbCommentBean entity) {
        ToOne<DBUserInfo> authorWowoxIdInfo = entity.authorWowoxIdInfo;
        // internalRequiresPutTarget reports a linked target that still has to be put; storing it
        // here gives the link a target id to record in the collect call below.
        if (authorWowoxIdInfo != null && authorWowoxIdInfo.internalRequiresPutTarget()) {
            Cursor<DBUserInfo> targetCursor = getRelationTargetCursor(DBUserInfo.class);
            // The target cursor is closed in finally even if the put throws.
            try {
                authorWowoxIdInfo.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<DBUserInfo> replyWowoxIdInfo = entity.replyWowoxIdInfo;
        if (replyWowoxIdInfo != null && replyWowoxIdInfo.internalRequiresPutTarget()) {
            Cursor<DBUserInfo> targetCursor = getRelationTargetCursor(DBUserInfo.class);
            try {
                replyWowoxIdInfo.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String authorWowoxId = entity.authorWowoxId;
        // Null strings get id 0, which makes the collect call skip that slot, so nothing is
        // written for them.
        int __id2 = authorWowoxId != null ? __ID_authorWowoxId : 0;
        String text = entity.text;
        int __id3 = text != null ? __ID_text : 0;
        String replyWowoxId = entity.replyWowoxId;
        int __id5 = replyWowoxId != null ? __ID_replyWowoxId : 0;
        String fid = entity.fid;
        int __id6 = fid != null ? __ID_fid : 0;

        // Flag 1 opens the object with the first four strings; there are five string properties,
        // so commentId goes into the second call.
        collect400000(cursor, 0, 1,
                __id2, authorWowoxId, __id3, text,
                __id5, replyWowoxId, __id6, fid);

        String commentId = entity.commentId;
        int __id7 = commentId != null ? __ID_commentId : 0;

        // Flag 2 completes the object with commentId, createTime, the two link target ids, type
        // and status; unused slots carry id 0. With entity.id 0 the store assigns a new key.
        long __key = collect313311(cursor, entity.id, 2,
                __id7, commentId,
                0, null, 0, null, 0, null,
                __ID_createTime, entity.createTime,
                __ID_authorWowoxIdInfoId, entity.authorWowoxIdInfo.getTargetId(),
                __ID_replyWowoxIdInfoId, entity.replyWowoxIdInfo.getTargetId(),
                __ID_type, entity.type,
                __ID_status, entity.status,
                0, 0, 0, 0.0F,
                0, 0.0);
        // The key is set before the to-many is applied because the link rows refer to this
        // object's id.
        entity.id = __key;
        attachEntity(entity);
        ToMany toMany;
        toMany = entity.guids;
        // Writes the DbGuidBean links added to or removed from the ToMany, using the key set
        // above.
        checkApplyToManyToDb(toMany, DbGuidBean.class);
        return __key;
    }

    private void attachEntity(DbCommentBean entity) {
        // Links the entity to the store it was written to, so its relation holders can reach it.
        entity.__boxStore = boxStoreForEntities;
    }
}
