package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "DBFaceImage".
 */
public final class DBFaceImageCursor extends Cursor<DBFaceImage> {
    private static final DBFaceImage_.DBFaceImageIdGetter ID_GETTER = DBFaceImage_.__ID_GETTER;

    private final static int __ID_path = DBFaceImage_.path.id;
    private final static int __ID_mediaId = DBFaceImage_.mediaId.id;
    private final static int __ID_rotate = DBFaceImage_.rotate.id;
    private final static int __ID_createdTime = DBFaceImage_.createdTime.id;
    private final static int __ID_left = DBFaceImage_.left.id;
    private final static int __ID_top = DBFaceImage_.top.id;
    private final static int __ID_right = DBFaceImage_.right.id;
    private final static int __ID_bottom = DBFaceImage_.bottom.id;
    private final static int __ID_outLeft = DBFaceImage_.outLeft.id;
    private final static int __ID_outTop = DBFaceImage_.outTop.id;
    private final static int __ID_outRight = DBFaceImage_.outRight.id;
    private final static int __ID_outBottom = DBFaceImage_.outBottom.id;
    private final static int __ID_scale = DBFaceImage_.scale.id;
    private final static int __ID_width = DBFaceImage_.width.id;
    private final static int __ID_height = DBFaceImage_.height.id;
    private final static int __ID_landmarks137 = DBFaceImage_.landmarks137.id;
    private final static int __ID_originLandmarks96 = DBFaceImage_.originLandmarks96.id;
    private final static int __ID_smallFeature = DBFaceImage_.smallFeature.id;
    private final static int __ID_lastCheckedBlackVersion = DBFaceImage_.lastCheckedBlackVersion.id;

    public DBFaceImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFaceImage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBFaceImage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBFaceImage entity) {
        String path = entity.path;
        int __id_path = path != null ? __ID_path : 0;
        String landmarks137 = entity.landmarks137;
        int __id_landmarks137 = landmarks137 != null ? __ID_landmarks137 : 0;
        String originLandmarks96 = entity.originLandmarks96;
        int __id_originLandmarks96 = originLandmarks96 != null ? __ID_originLandmarks96 : 0;
        String smallFeature = entity.smallFeature;
        int __id_smallFeature = smallFeature != null ? __ID_smallFeature : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_path, path,
                __id_landmarks137, landmarks137,
                __id_originLandmarks96, originLandmarks96,
                __id_smallFeature, smallFeature);
        collect002033(cursor, 0, 0,
                __ID_createdTime, entity.createdTime,
                0, 0,
                __ID_left, entity.left,
                __ID_top, entity.top,
                __ID_right, entity.right,
                0, 0,
                0, 0,
                0, 0);
        collect002033(cursor, 0, 0,
                0, 0,
                0, 0,
                __ID_bottom, entity.bottom,
                __ID_outLeft, entity.outLeft,
                __ID_outTop, entity.outTop,
                0, 0,
                0, 0,
                0, 0);
        collect002033(cursor, 0, 0,
                0, 0,
                0, 0,
                __ID_outRight, entity.outRight,
                __ID_outBottom, entity.outBottom,
                __ID_scale, entity.scale,
                0, 0,
                0, 0,
                0, 0);
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null,
                0, null,
                0, null,
                0, null,
                __ID_height, entity.height,
                __ID_lastCheckedBlackVersion, entity.lastCheckedBlackVersion,
                0, 0,
                __ID_mediaId, entity.mediaId,
                __ID_rotate, entity.rotate,
                __ID_width, entity.width,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBFaceImage> {
        @Override
        public Cursor<DBFaceImage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBFaceImageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
