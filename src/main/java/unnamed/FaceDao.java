/*
 * Stores face records in tab_faces, one row per face keyed by face_id and carrying an img_id and a
 * cluster_id. Full queries load every column, including the TEXT feature columns. Brief queries
 * pass a column list that leaves out at least feature, thumb_path and feature_3k. readFace handles
 * both because it maps only the columns present in the cursor. Most lookups go through BaseDao's
 * queryList, queryAll, queryOne and delete, while findLast and findAllImgIds work on the database
 * directly.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorviria.scan.utils.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FaceDao extends BaseDao<FaceRecord> {
    public static final String TABLE_NAME = "tab_faces";

    public static final String FACE_ID = "face_id";
    public static final String IMG_ID = "img_id";
    public static final String FEATURE = "feature";
    public static final String TAKE_TIME = "take_time";
    public static final String FACE_RECT = "face_rect";
    public static final String EULER_ANGLE = "euler_angle";
    public static final String PATH = "path";
    public static final String THUMB_PATH = "thumb_path";
    public static final String ROTATION_DEGREE = "rotation_degree";
    public static final String MODIFY_TIME = "modify_time";
    public static final String IN_SAMPLE_SIZE = "in_sampleSize";
    public static final String FEATURE_3K = "feature_3k";
    public static final String CLUSTER_ID = "cluster_id";
    public static final String IS_REPRESENT = "is_represent";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * take_time is declared TEXT, so SQL ORDER BY on it compares strings, while findByIdsSorted
     * parses it as a long. The two orders agree when the values have the same number of digits.
     */
    @Override
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder(CREATE_PREFIX);
        sb.append(TABLE_NAME).append("(")
                .append(FACE_ID + " INTEGER PRIMARY KEY,")
                .append(IMG_ID + " INTEGER,")
                .append(FEATURE + " TEXT,")
                .append(TAKE_TIME + " TEXT,")
                .append(FACE_RECT + " TEXT,")
                .append(EULER_ANGLE + " TEXT,")
                .append(PATH + " TEXT,")
                .append(THUMB_PATH + " TEXT,")
                .append(ROTATION_DEGREE + " INTEGER,")
                .append(CLUSTER_ID + " INTEGER,")
                .append(IS_REPRESENT + " INTEGER,")
                .append(MODIFY_TIME + " TEXT,")
                .append(IN_SAMPLE_SIZE + " INTEGER,")
                .append(FEATURE_3K + " TEXT")
                .append(")");
        return sb.toString();
    }

    /**
     * Removes at most one row because face_id is the primary key; returns -1 when no database was
     * obtained.
     */
    public int deleteByFaceId(int faceId) {
        return delete(getTableName(), FACE_ID + "=?", new String[]{String.valueOf(faceId)});
    }

    /**
     * Removes every face row sharing that img_id and returns how many went.
     */
    public int deleteByImgId(int imgId) {
        //第一个参数是表名，第二个参数String是条件, 第3个参数是占位符
        return delete(getTableName(), IMG_ID + "=?", new String[]{String.valueOf(imgId)});
    }

    /**
     * Calls deleteByImgId once per id, each with its own transaction and open/close. An exception
     * partway leaves the earlier ids already deleted. Counts are discarded, so true means only
     * that the list was non-empty.
     */
    public boolean deleteByIds(List<Integer> imgIds) {
        if (imgIds == null || imgIds.isEmpty()) {
            return false;
        }
        for (Integer id : imgIds) {
            deleteByImgId(id);
        }
        return true;
    }

    /**
     * Every face of one image, in no set order.
     */
    public List<FaceRecord> findByImgId(int imgId) {
        return queryList(getTableName(), null, IMG_ID + "=?", new String[]{String.valueOf(imgId)}, null, null, null);
    }

    /**
     * Returns null when no row has that face_id.
     */
    public FaceRecord findByFaceId(int faceId) {
        return queryOne(getTableName(), null, FACE_ID + "=?", new String[]{String.valueOf(faceId)}, null, null, null);
    }

    /**
     * Same scan as ClusterDao.findLast: maps the cursor's final row with no ORDER BY and no
     * transaction.
     */
    public FaceRecord findLast() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select * from " + getTableName(), null);
        FaceRecord face = null;
        if (cursor.moveToLast()) {
            face = readFace(cursor);
        }
        DataUtils.closeCursor(cursor);
        DbManager.getInstance().closeDatabase();
        return face;
    }

    /**
     * Fetches each id through its own findByFaceId call, drops ids with no row, then sorts by
     * take_time parsed as a long, newest first. For example, take times 100, 300, 200 give 300,
     * 200, 100. A take_time that is null or not a number makes Long.parseLong throw out of the
     * sort.
     */
    public List<FaceRecord> findByIdsSorted(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<FaceRecord> faces = new ArrayList<>();
        for (Integer id : ids) {
            FaceRecord face = findByFaceId(id);
            if (face != null) {
                faces.add(face);
            }
        }
        Collections.sort(faces, new Comparator<FaceRecord>() {
            @Override
            public int compare(FaceRecord lhs, FaceRecord rhs) {
                boolean nullLhs = lhs == null;
                boolean nullRhs = rhs == null;
                if (nullLhs & nullRhs) {
                    return 0;
                } else if (lhs == null) {
                    return -1;
                } else if (rhs == null) {
                    return 1;
                }
                // rhs comes before lhs to give descending order.
                return Long.compare(Long.parseLong(rhs.getTakeTime()), Long.parseLong(lhs.getTakeTime()));
            }
        });
        return faces;
    }

    @Override
    protected FaceRecord readEntity(Cursor cursor) {
        return readFace(cursor);
    }

    public List<FaceRecord> findAll() {
        return queryList(getTableName(), null, null, null, null, null, null);
    }

    /**
     * Every face whose is_represent is 1, with all columns and no ordering.
     */
    public List<FaceRecord> findRepresentatives() {
        return queryList(getTableName(), null, IS_REPRESENT + " = 1", null, null, null, null);
    }

    /**
     * The limit "0," + limit means offset 0 and at most limit rows; e.g. limit 50 gives the 50
     * highest face ids with is_represent 0.
     */
    public List<FaceRecord> findNonRepresentatives(int limit) {
        return queryAll(getTableName(), null, IS_REPRESENT + " = 0", null, null, null, FACE_ID + " DESC ", "0," + limit);
    }

    /**
     * Every face without the feature, thumb_path and feature_3k columns, newest take_time first.
     */
    public List<FaceRecord> findAllBrief() {
        return queryList(getTableName(), new String[]{FACE_ID, IMG_ID, TAKE_TIME, FACE_RECT, EULER_ANGLE, PATH, IS_REPRESENT, CLUSTER_ID, ROTATION_DEGREE, MODIFY_TIME, IN_SAMPLE_SIZE}, null, null, null, null, TAKE_TIME + " DESC");
    }

    /**
     * Counts by loading each matching row, with face_id and cluster_id only, and taking the list
     * size. A missing database gives 0 because queryAll then returns an empty list.
     */
    public int countByClusterId(int clusterId) {
        return queryList(getTableName(), new String[]{FACE_ID, CLUSTER_ID}, CLUSTER_ID + " = " + clusterId, null, null, null, null).size();
    }

    public List<FaceRecord> findBriefByClusterId(int clusterId) {
        return queryList(getTableName(), new String[]{FACE_ID, CLUSTER_ID}, CLUSTER_ID + " = " + clusterId, null, null, null, null);
    }


    /**
     * Uses the same columns as findAllBrief; their order in the array does not matter because
     * readFace looks each one up by name.
     */
    public List<FaceRecord> findRecent(int limit) {
        return queryAll(getTableName(), new String[]{FACE_ID, IMG_ID, TAKE_TIME, FACE_RECT, EULER_ANGLE, PATH, ROTATION_DEGREE, IS_REPRESENT, CLUSTER_ID, MODIFY_TIME, IN_SAMPLE_SIZE}, null, null, null, null, TAKE_TIME + " DESC", "0," + limit);
    }

    /**
     * GROUP BY img_id makes each image id appear once, e.g. faces with img ids 4, 4, 9 yield 4 and
     * 9. Unlike the BaseDao reads, this returns null rather than an empty list when no database
     * was obtained.
     */
    public List<Integer> findAllImgIds() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        try {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.query(getTableName(), new String[]{IMG_ID}, null, null, IMG_ID, null, null);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(cursor.getColumnIndex(IMG_ID)));
                }
                db.setTransactionSuccessful();
            } finally {
                // The inner finally closes the cursor before the outer one ends the transaction
                // and closes the database.
                DataUtils.closeCursor(cursor);
            }
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return ids;
    }

    /**
     * img_id is read as an int but stored on the record as a String; is_represent and cluster_id
     * are written straight to fields.
     */
    protected FaceRecord readFace(Cursor cursor) {
        FaceRecord face = new FaceRecord();
        int idx;
        if ((idx = cursor.getColumnIndex(FACE_ID)) >= 0) {
            face.setFaceId(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex(IMG_ID)) >= 0) {
            face.setImgId(String.valueOf(cursor.getInt(idx)));
        }
        if ((idx = cursor.getColumnIndex(FEATURE)) >= 0) {
            face.setFeature(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex(TAKE_TIME)) >= 0) {
            face.setTakeTime(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex(FACE_RECT)) >= 0) {
            face.setFaceRect(DataUtils.parseFloatArray(cursor.getString(idx)));
        }
        if ((idx = cursor.getColumnIndex(EULER_ANGLE)) >= 0) {
            face.setEulerAngle(DataUtils.parseFloatArray(cursor.getString(idx)));
        }
        if ((idx = cursor.getColumnIndex(PATH)) >= 0) {
            face.setPath(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex(THUMB_PATH)) >= 0) {
            face.setThumbPath(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex(ROTATION_DEGREE)) >= 0) {
            face.setRotationDegree(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex(IS_REPRESENT)) >= 0) {
            face.isRepresent = cursor.getInt(idx);
        }
        if ((idx = cursor.getColumnIndex(CLUSTER_ID)) >= 0) {
            face.clusterId = cursor.getInt(idx);
        }
        if ((idx = cursor.getColumnIndex(MODIFY_TIME)) >= 0) {
            face.setModifyTime(cursor.getString(idx));
        }
        if ((idx = cursor.getColumnIndex(IN_SAMPLE_SIZE)) >= 0) {
            face.setInSampleSize(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex(FEATURE_3K)) >= 0) {
            face.setFeature3k(cursor.getString(idx));
        }
        return face;
    }

    /**
     * Full rows of one cluster, newest take_time first.
     */
    public List<FaceRecord> findByClusterId(int clusterId) {
        return queryList(getTableName(), null, CLUSTER_ID + " = " + clusterId, null, null, null, TAKE_TIME + " DESC");
    }
}
