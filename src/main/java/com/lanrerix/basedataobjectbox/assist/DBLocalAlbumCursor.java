package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "DBLocalAlbum".
 */
public final class DBLocalAlbumCursor extends Cursor<DBLocalAlbum> {
    private static final DBLocalAlbum_.DBLocalAlbumIdGetter ID_GETTER = DBLocalAlbum_.__ID_GETTER;

    private final static int __ID_clusterId = DBLocalAlbum_.clusterId.id;
    private final static int __ID_wowoId = DBLocalAlbum_.wowoId.id;
    private final static int __ID_nickname = DBLocalAlbum_.nickname.id;
    private final static int __ID_time = DBLocalAlbum_.time.id;

    public DBLocalAlbumCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLocalAlbum_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBLocalAlbum entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBLocalAlbum entity) {
        String wowoId = entity.wowoId;
        int __id_wowoId = wowoId != null ? __ID_wowoId : 0;
        String nickname = entity.nickname;
        int __id_nickname = nickname != null ? __ID_nickname : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_wowoId, wowoId,
                __id_nickname, nickname,
                0, null,
                0, null,
                __ID_time, entity.time,
                0, 0,
                0, 0,
                __ID_clusterId, entity.clusterId,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBLocalAlbum> {
        @Override
        public Cursor<DBLocalAlbum> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBLocalAlbumCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
