/*
 * Writes FriendBean objects into the store. put first saves an owner target that is still pending,
 * using a DBUserInfo cursor. It then sends the four string columns and the owner id in two collect
 * calls, writes the returned id back onto the entity and attaches the store to it. The column ids
 * are read once from FriendBean_ into static fields.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

public final class FriendBeanCursor extends Cursor<FriendBean> {
    private static final FriendBean_.FriendBeanIdGetter ID_GETTER = FriendBean_.__ID_GETTER;
    private static final int __ID_wowoxId = FriendBean_.wowoxId.id;
    private static final int __ID_nickName = FriendBean_.nickName.id;
    private static final int __ID_remarkName = FriendBean_.remarkName.id;
    private static final int __ID_pinyinNickName = FriendBean_.pinyinNickName.id;
    /**
     * FriendBean has no ownerId field; put fills this column from the target id of entity.owner.
     */
    private static final int __ID_ownerId = FriendBean_.ownerId.id;

    @Internal
    static final class Factory implements CursorFactory<FriendBean> {
        public Cursor<FriendBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new FriendBeanCursor(tx, cursorHandle, boxStore);
        }
    }

    public FriendBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendBean_.__INSTANCE, boxStore);
    }

    public final long getId(FriendBean entity) {
        return ID_GETTER.getId(entity);
    }

    public final long put(FriendBean entity) {
        Cursor targetCursor;
        ToOne<DBUserInfo> owner = entity.owner;
        // Runs only when the owner's target must be written first, so that it has an id before
        // ownerId is stored; the target cursor is closed in finally even if that put throws.
        if (owner != null && owner.internalRequiresPutTarget()) {
            targetCursor = getRelationTargetCursor(DBUserInfo.class);
            try {
                owner.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String wowoxId = entity.wowoxId;
        // A property id of 0 makes collect skip the slot, so null strings are not written. For
        // example, with only nickName set, only __ID_nickName (21) goes through.
        int wowoxIdProp = wowoxId != null ? __ID_wowoxId : 0;
        String nickName = entity.nickName;
        int nickNameProp = nickName != null ? __ID_nickName : 0;
        String remarkName = entity.remarkName;
        int remarkNameProp = remarkName != null ? __ID_remarkName : 0;
        String pinyinNickName = entity.pinyinNickName;
        collect400000(this.cursor, 0, 1, wowoxIdProp, wowoxId, nickNameProp, nickName, remarkNameProp, remarkName, pinyinNickName != null ? __ID_pinyinNickName : 0, pinyinNickName);
        // This second call completes the put. It passes the owner's target id in a long slot and
        // zeros in the unused slots. The store returns the row id, a new one when entity.id is 0.
        long id = collect313311(this.cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_ownerId, entity.owner.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        entity.id = id;
        attachEntity(entity);
        return id;
    }

    private void attachEntity(FriendBean entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }
}
