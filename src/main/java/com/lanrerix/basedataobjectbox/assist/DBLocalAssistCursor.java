package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "DBLocalAssist".
 */
public final class DBLocalAssistCursor extends Cursor<DBLocalAssist> {
    private static final DBLocalAssist_.DBLocalAssistIdGetter ID_GETTER = DBLocalAssist_.__ID_GETTER;

    private final static int __ID_type = DBLocalAssist_.type.id;
    private final static int __ID_tips = DBLocalAssist_.tips.id;
    private final static int __ID_wowoId = DBLocalAssist_.wowoId.id;
    private final static int __ID_clusterId = DBLocalAssist_.clusterId.id;
    private final static int __ID_imageIds = DBLocalAssist_.imageIds.id;
    private final static int __ID_avatar = DBLocalAssist_.avatar.id;
    private final static int __ID_time = DBLocalAssist_.time.id;
    private final static int __ID_isMyFriend = DBLocalAssist_.isMyFriend.id;
    private final static int __ID_nickname = DBLocalAssist_.nickname.id;
    private final static int __ID_read = DBLocalAssist_.read.id;

    public DBLocalAssistCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLocalAssist_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBLocalAssist entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBLocalAssist entity) {
        String tips = entity.tips;
        int __id_tips = tips != null ? __ID_tips : 0;
        String wowoId = entity.wowoId;
        int __id_wowoId = wowoId != null ? __ID_wowoId : 0;
        String clusterId = entity.clusterId;
        int __id_clusterId = clusterId != null ? __ID_clusterId : 0;
        String imageIds = entity.imageIds;
        int __id_imageIds = imageIds != null ? __ID_imageIds : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_tips, tips,
                __id_wowoId, wowoId,
                __id_clusterId, clusterId,
                __id_imageIds, imageIds);
        String avatar = entity.avatar;
        int __id_avatar = avatar != null ? __ID_avatar : 0;
        String nickname = entity.nickname;
        int __id_nickname = nickname != null ? __ID_nickname : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id_avatar, avatar,
                __id_nickname, nickname,
                0, null,
                0, null,
                __ID_time, entity.time,
                0, 0,
                0, 0,
                __ID_type, entity.type,
                __ID_isMyFriend, entity.isMyFriend ? 1 : 0,
                __ID_read, entity.read ? 1 : 0,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBLocalAssist> {
        @Override
        public Cursor<DBLocalAssist> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBLocalAssistCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
