/*
 * Keeps one DbHelper, the three DAO objects and a single writable SQLiteDatabase for the whole
 * process. Access is reference-counted: every openDatabase must be matched by one closeDatabase.
 * The first open gets the database from the helper, and the close that brings the count back to
 * zero closes it. Both methods are synchronized, so opens and closes from different threads run
 * one at a time.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorviria.scan.app.MAppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile DbManager instance;

    private AtomicInteger openCount = new AtomicInteger();

    private DbHelper helper;

    private SQLiteDatabase database;

    private FaceDao faceTable = new FaceDao();

    private ClusterDao clusterTable = new ClusterDao();

    private ImageDao albumTable = new ImageDao();

    /**
     * This list order sets the order of the CREATE statements in DbHelper.onCreate. The
     * application context keeps the helper from holding an activity.
     */
    private DbManager() {
        List<BaseDao> tableList = new ArrayList<>();
        tableList.add(faceTable);
        tableList.add(clusterTable);
        tableList.add(albumTable);
        helper = new DbHelper(MAppContext.getContext().getApplicationContext(), tableList);
    }

    public static DbManager getInstance() {

        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (MAppContext.DEBUG) {
            Log.e("TAG", "..openDb..before..atomic..get.." + openCount.get());
        }

        // Example: the count goes from 0 to 1 on the first open, which fetches the database; later
        // opens (1 to 2, 2 to 3) return the same handle.
        if (openCount.incrementAndGet() == 1) {
            if (MAppContext.DEBUG) {
                Log.e("TAG", "..openDb..middle..before");
            }

            database = helper.getWritableDatabase();

            if (MAppContext.DEBUG) {
                Log.e("TAG", "..openDb..middle..after");
            }
        }

        if (MAppContext.DEBUG) {
            Log.e("TAG", "..openDb..after..atomic..get.." + openCount.get());
        }

        return database;
    }

    public synchronized void closeDatabase() {
        if (MAppContext.DEBUG) {
            Log.e("TAG", "..closeDb..before..atomic..get.." + openCount.get());
        }

        // Only the close that brings the count to zero closes the handle; earlier closes just
        // decrement it.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }

        if (MAppContext.DEBUG) {
            Log.e("TAG", "..closeDb..after..atomic..get.." + openCount.get());
        }
    }

    public FaceDao getFaceTable() {
        return faceTable;
    }

    public ClusterDao getClusterTable() {
        return clusterTable;
    }

    public ImageDao getAlbumTable() {
        return albumTable;
    }

}
