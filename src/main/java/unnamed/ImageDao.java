/*
 * Keeps a two-column table that pairs a sequential _id with an image id. The code hands out the
 * next _id itself from the last row instead of leaving it to SQLite. All three add methods read
 * findLast first and count up from its _id. addImageIdsInTransaction writes through a database
 * handle the caller supplies, while the others go through BaseDao's open and close.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorviria.scan.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageDao extends BaseDao<ImageRecord> {
    public static final String TABLE_NAME = "tab_image";

    public static final String ID = "_id";
    public static final String IMG_ID = "img_id";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder(CREATE_PREFIX);
        sb.append(TABLE_NAME).append("(")
                .append(ID + " INTEGER PRIMARY KEY,")
                .append(IMG_ID + " INTEGER")
                .append(")");
        return sb.toString();
    }

    @Override
    protected ImageRecord readEntity(Cursor cursor) {
        return readImage(cursor);
    }

    /**
     * The first row gets _id 0; otherwise the new _id is the last _id plus 1, e.g. 7 gives 8. The
     * insert result is discarded.
     */
    public void addImage(int imgId) {
        ImageRecord rec = new ImageRecord();
        rec.setImgId(imgId);
        //取出最后一条记录 ImgRec rec
        ImageRecord last = findLast();
        if (null != last) {
            rec.setId(last.getId() + 1);
        } else {
            rec.setId(0);
        }
        insert(rec);
    }

    /**
     * Starts at -1 so the pre-increment gives 0 on an empty table. With a last _id of 7 and three
     * image ids, the rows get 8, 9 and 10 and are written in one insertAll transaction.
     */
    public void addImageIds(List<Integer> imgIds) {
        if (imgIds == null || imgIds.isEmpty()) {
            return;
        }
        int id = -1;
        ImageRecord last = findLast();
        if (last != null) {
            id = last.getId();
        }
        List<ImageRecord> inserts = new ArrayList<>(imgIds.size());
        for (int imgId : imgIds) {
            ImageRecord rec = new ImageRecord();
            rec.setImgId(imgId);
            rec.setId(++id);
            inserts.add(rec);
        }
        insertAll(inserts);
    }

    /**
     * Numbers rows like addImageIds but writes through the caller's handle, which it neither opens
     * nor closes; findLast still opens and closes one through DbManager. Exceptions are swallowed,
     * and the batch is rolled back because setTransactionSuccessful was not reached.
     */
    public void addImageIdsInTransaction(List<Integer> imgIds, SQLiteDatabase db) {
        if (imgIds == null || imgIds.isEmpty()) {
            return;
        }
        if (db == null) {
            return;
        }
        int id = -1;
        ImageRecord last = findLast();
        Log.e("lclc_", "inserts: " + last);
        if (last != null) {
            id = last.getId();
        }
        db.beginTransaction();
        try {
            for (int imgId : imgIds) {
                ImageRecord rec = new ImageRecord();
                rec.setImgId(imgId);
                rec.setId(++id);
                ContentValues cv = rec.toContentValues();
                db.insert(getTableName(), null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps the cursor's final row from an unordered full scan, without a transaction; null on an
     * empty table or a missing database.
     */
    public ImageRecord findLast() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select * from " + getTableName(), null);
        ImageRecord record = null;
        if (cursor.moveToLast()) {
            record = readImage(cursor);
        }
        DataUtils.closeCursor(cursor);
        DbManager.getInstance().closeDatabase();
        return record;
    }

    public List<ImageRecord> findAll() {
        return queryList(getTableName(), null, null, null, null, null, null);
    }

    /**
     * Only img_id is selected, so readImage skips _id. Each row gives one entry and duplicates are
     * kept, unlike FaceDao.findAllImgIds, which groups them.
     */
    public List<Integer> findAllImgIds() {
        List<ImageRecord> imageRecords = queryList(getTableName(), new String[]{IMG_ID}, null, null, null, null, null);
        if (imageRecords == null || imageRecords.isEmpty()) {
            return new ArrayList<>();
        }
        List<Integer> imgIds = new ArrayList<>();
        for (ImageRecord record : imageRecords) {
            imgIds.add(record.getImgId());
        }
        return imgIds;
    }

    /**
     * The count of removed rows is discarded.
     */
    public void deleteByImgId(int imgId) {
        delete(getTableName(), IMG_ID + " =? ", new String[]{String.valueOf(imgId)});
    }

    /**
     * Builds a single statement, e.g. ids 3, 8, 12 give DELETE FROM tab_image WHERE img_id IN
     * (3,8,12). Exceptions reach the caller after the transaction is ended and the database
     * closed.
     */
    public void deleteByImgIds(List<Integer> imgIds) {
        if (imgIds == null || imgIds.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            // 批量删除 图片id
            StringBuilder ids = new StringBuilder();
            ids.append("(");
            int len = imgIds.size();
            for (int i = 0; i < len; i++) {
                ids.append(imgIds.get(i));
                if (i < len - 1) {
                    ids.append(",");
                }
            }
            ids.append(")");
            String sql = "DELETE FROM " + getTableName() + " WHERE " + IMG_ID + " IN " + ids.toString();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Maps only the columns the cursor contains.
     */
    protected ImageRecord readImage(Cursor cursor) {
        ImageRecord rec = new ImageRecord();
        int idx;
        if ((idx = cursor.getColumnIndex(ID)) >= 0) {
            rec.setId(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex(IMG_ID)) >= 0) {
            rec.setImgId(cursor.getInt(idx));
        }
        return rec;
    }
}
