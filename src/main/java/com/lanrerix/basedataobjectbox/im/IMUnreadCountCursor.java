package com.lanrerix.basedataobjectbox.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "IMUnreadCount".
 */
public final class IMUnreadCountCursor extends Cursor<IMUnreadCount> {
    private static final IMUnreadCount_.IMUnreadCountIdGetter ID_GETTER = IMUnreadCount_.__ID_GETTER;

    private final static int __ID_totalUnreadCount = IMUnreadCount_.totalUnreadCount.id;
    private final static int __ID_haveNewNotify = IMUnreadCount_.haveNewNotify.id;
    private final static int __ID_haveNewFeed = IMUnreadCount_.haveNewFeed.id;
    private final static int __ID_friendReqCount = IMUnreadCount_.friendReqCount.id;

    public IMUnreadCountCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMUnreadCount_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMUnreadCount entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(IMUnreadCount entity) {
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_totalUnreadCount, entity.totalUnreadCount,
                __ID_friendReqCount, entity.friendReqCount,
                0, 0,
                __ID_haveNewNotify, entity.haveNewNotify ? 1 : 0,
                __ID_haveNewFeed, entity.haveNewFeed ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<IMUnreadCount> {
        @Override
        public Cursor<IMUnreadCount> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new IMUnreadCountCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
