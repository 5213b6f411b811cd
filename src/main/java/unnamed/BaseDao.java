/*
 * Generic SQLite data access that subclasses bind to one table by supplying its name, its create
 * statement and a mapper from a cursor row to a record. Every operation has the same shape. It
 * gets a database from DbManager and returns a failure value if that is null. It does the work
 * inside a transaction, then in finally ends the transaction and calls closeDatabase, so every
 * open that yields a database is paired with a close. Writes turn records into ContentValues
 * through toContentValues, and reads pass each cursor row to readEntity. Insert and replace catch
 * exceptions and report failure by value; delete, clearTable and the queries let exceptions reach
 * the caller after cleanup.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorviria.scan.app.MAppContext;
import com.dorviria.scan.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * T must be a Record so the write paths can call toContentValues, while the subclass's readEntity
 * builds the same type back from a row.
 */
public abstract class BaseDao<T extends Record> {
    /**
     * Shared prefix for the subclasses' getCreateSql; IF NOT EXISTS makes running the statement
     * against an existing table a no-op.
     */
    protected static final String CREATE_PREFIX = "CREATE TABLE IF NOT EXISTS ";

    public abstract String getTableName();

    public abstract String getCreateSql();

    /**
     * Called with the cursor already on a row; queryAll drops a null result, while queryOne
     * returns it as is.
     */
    protected abstract T readEntity(Cursor cursor);

    /**
     * The row id from db.insert is not checked, so false comes only from null input, a missing
     * database or a thrown exception.
     */
    public boolean insert(T record) {
        if (record == null) {
            return false;
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            ContentValues cv = record.toContentValues();
            db.insert(getTableName(), null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning here still runs finally, and because setTransactionSuccessful was not
            // reached, endTransaction rolls the insert back.
            return false;
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return true;
    }

    /**
     * All records go in one transaction, so an exception on any of them rolls back the ones before
     * it; a null element throws in toContentValues and is reported as false.
     */
    public boolean insertAll(List<T> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            ContentValues cv;
            for (T record : records) {
                cv = record.toContentValues();
                db.insert(getTableName(), null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return true;
    }

    /**
     * Uses SQLite's insert-or-replace, so a row clashing on a key is removed before the new one
     * goes in. The result is the new row id, or -1 for null input, a missing database or an
     * exception.
     */
    public long replace(T record) {
        if (record == null) {
            return -1;
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return -1;
        }
        try {
            db.beginTransaction();
            ContentValues cv = record.toContentValues();
            long rowId = db.replace(getTableName(), null, cv);
            db.setTransactionSuccessful();
            // Returning from inside try still runs finally, which commits because the transaction
            // was marked successful first.
            return rowId;
        } catch (Exception e) {
            return -1;
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * Works like insertAll but with replace semantics per row; one exception rolls back the whole
     * batch.
     */
    public boolean replaceAll(List<T> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            ContentValues cv;
            for (T record : records) {
                cv = record.toContentValues();
                db.replace(getTableName(), null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return true;
    }

    /**
     * The table is passed in rather than taken from getTableName. The result is the number of rows
     * removed, e.g. where "face_id=?" with args {"7"} removes rows whose face_id is 7, or -1 when
     * no database was obtained.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return -1;
        }
        try {
            db.beginTransaction();
            int deleteCount = db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
            return deleteCount;
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
    }

    /**
     * A null where clause deletes every row; the result is true whenever a database was obtained,
     * however many rows went.
     */
    public boolean clearTable(String table) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.beginTransaction();
            db.delete(table, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return true;
    }

    /**
     * Maps only the first row the query returns; further rows are ignored, and the result is null
     * when there are no rows or no database.
     */
    public T queryOne(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return null;
        }
        T entity = null;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    entity = readEntity(cursor);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The cursor is closed first, so it is released while its database is still open.
            DataUtils.closeCursor(cursor);
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return entity;
    }

    /**
     * Delegates to queryAll with no limit.
     */
    public List<T> queryList(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return queryAll(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * Maps every row through readEntity and skips nulls. The limit goes to SQLite's LIMIT clause,
     * e.g. "0,20" means offset 0 and at most 20 rows. A missing database yields an empty list,
     * never null.
     */
    public List<T> queryAll(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Timing markers around the open and the query, written only while MAppContext.DEBUG is
        // true.
        if (MAppContext.DEBUG) {
            Log.e("TAG", "queryAll..openDb...before..");
        }
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (MAppContext.DEBUG) {
            Log.e("TAG", "queryAll..openDb...after..");
        }
        List<T> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            db.beginTransaction();
            if (MAppContext.DEBUG) {
                Log.e("TAG", "queryAll..query...before..");
            }
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (MAppContext.DEBUG) {
                Log.e("TAG", "queryAll..query...after..");
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    T t = readEntity(cursor);
                    if (t != null) {
                        list.add(t);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            DataUtils.closeCursor(cursor);
            db.endTransaction();
            DbManager.getInstance().closeDatabase();
        }
        return list;
    }
}
