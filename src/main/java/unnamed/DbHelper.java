/*
 * Opens cluster_face.db with a schema that comes from a caller-supplied list of BaseDao tables.
 * onCreate runs each table's create SQL in list order. onUpgrade chooses steps by the old version:
 * it drops and recreates the face and cluster tables, and it creates the album-scan table. That
 * album step also copies the image ids that ClusterUtils.readIds returns for album_scan_finished
 * into the new table, on the same database handle the upgrade received.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorviria.scan.app.MAppContext;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion, so each new step needs a matching case there.
     */
    private static final int SCHEMA_VERSION = 3;

    private static final int DATABASE_VERSION = SCHEMA_VERSION;

    private static final String DATABASE_NAME = "cluster_face.db";

    /**
     * Holds the same DAO objects DbManager owns. onCreate and both migrations do nothing when the
     * list is null or empty.
     */
    private List<BaseDao> tables;

    private Context context;

    public DbHelper(Context context, List<BaseDao> tables) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION, tables);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, List<BaseDao> tables) {
        this(context, name, factory, version, null, tables);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler, List<BaseDao> tables) {
        super(context, name, factory, version, errorHandler);
        this.context = context;
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (MAppContext.DEBUG) {
            Log.e("TAG", "DbOpenHelper..onCreate..before..");
        }

        // Tables are created in list order; DbManager passes face, then cluster, then album.
        if (tables != null && !tables.isEmpty()) {
            for (BaseDao table : tables) {
                database.execSQL(table.getCreateSql());
            }
        }


        if (MAppContext.DEBUG) {
            Log.e("TAG", "DbOpenHelper..onCreate..after..");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases do not fall through: version 1 runs both steps itself, version 2 runs only the
        // album step, and any other old version changes nothing. Example: upgrading from 1 to 3
        // discards all face and cluster rows, then creates and fills the album table.
        switch (oldVersion) {
            case 1:
                // 重建 face 和 cluster 表
                dropAndRecreateTables(db);
                // 新增 ALBUM SCAN FINISHED 表
                migrateAlbumScan(db);
                break;
            case 2:
                migrateAlbumScan(db);
                break;
            default:
                break;
        }
    }


    /**
     * 新增ALBUM SCAN表
     */
    private void migrateAlbumScan(SQLiteDatabase db) {
        if (tables == null || tables.isEmpty()) {
            return;
        }

        for (BaseDao baseDao : tables) {
            // Only the first ImageDao in the list is handled; the break ends the loop after it.
            if (baseDao instanceof ImageDao) {
                db.execSQL(baseDao.getCreateSql());

                List<Integer> scanList = ClusterUtils.readIds(context, "album_scan_finished");

                // A null or empty id list leaves the new table empty. Otherwise the ids are
                // written using the db handle given to onUpgrade.
                if (scanList != null && !scanList.isEmpty()) {
                    ((ImageDao) baseDao).addImageIdsInTransaction(scanList, db);
                }
                break;
            }
        }
    }

    private void dropAndRecreateTables(SQLiteDatabase db) {
        if (tables == null || tables.isEmpty()) {
            return;
        }
        for (BaseDao baseDao : tables) {
            // Dropping removes every existing row of these two tables before they are recreated;
            // other tables are left as they are.
            if (baseDao instanceof FaceDao || baseDao instanceof ClusterDao) {
                db.execSQL("DROP TABLE IF EXISTS " + baseDao.getTableName());
                db.execSQL(baseDao.getCreateSql());
            }
        }
    }


    /**
     * 给face表增加一列 feature 3k
     */
    private void addFeature3kColumn(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // Takes the face table name from the DbManager singleton rather than from this helper's
        // table list.
        db.execSQL("ALTER TABLE " + DbManager.getInstance().getFaceTable().getTableName() + " ADD COLUMN " + "feature_3k TEXT ");
    }
}
