/*
 * Maps ClusterNodeRecord objects to tab_cluster, keyed by an integer cluster_id, and builds
 * lookups on BaseDao's transactional helpers. The include_faceId and represent_faces columns hold
 * TEXT that DataUtils.parseIntArray turns back into int arrays when a row is read. readCluster is
 * the row mapper shared by readEntity and findLast.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorviria.scan.app.MAppContext;
import com.dorviria.scan.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ClusterDao extends BaseDao<ClusterNodeRecord> {
    public static final String TABLE_NAME = "tab_cluster";

    public static final String CLUSTER_ID = "cluster_id";
    public static final String INCLUDE_FACE_IDS = "include_faceId";
    public static final String REPRESENT_FACES = "represent_faces";
    public static final String IS_POSTED = "is_posted";
    public static final String FACE_LENGTH = "face_length";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Yields CREATE TABLE IF NOT EXISTS tab_cluster(cluster_id INTEGER PRIMARY KEY,include_faceId
     * TEXT,represent_faces TEXT,face_length INTEGER).
     */
    @Override
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder(CREATE_PREFIX);
        sb.append(TABLE_NAME).append("(")
                .append(CLUSTER_ID + " INTEGER PRIMARY KEY,")
                .append(INCLUDE_FACE_IDS + " TEXT,")
                .append(REPRESENT_FACES + " TEXT,")
                .append(FACE_LENGTH + " INTEGER")
                .append(")");
        return sb.toString();
    }

    /**
     * Selects every row with no ORDER BY and maps the one the cursor yields last, or returns null
     * for an empty table or a missing database; unlike the BaseDao reads, it opens no transaction.
     */
    public ClusterNodeRecord findLast() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select * from " + getTableName(), null);
        ClusterNodeRecord clusterNode = null;
        if (cursor.moveToLast()) {
            clusterNode = readCluster(cursor);
        }
        DataUtils.closeCursor(cursor);
        DbManager.getInstance().closeDatabase();
        return clusterNode;
    }

    /**
     * Newest-first by cluster id, e.g. stored ids 1, 5, 3 come back as 5, 3, 1.
     */
    public List<ClusterNodeRecord> findAllSorted() {
        return queryList(getTableName(), null, null, null, null, null, CLUSTER_ID + " DESC");
    }

    /**
     * The count is 0 or 1 because cluster_id is the primary key; it is -1 when no database was
     * obtained.
     */
    public int deleteByClusterId(int clusterId) {
        return delete(getTableName(), CLUSTER_ID + "=?", new String[]{String.valueOf(clusterId)});
    }

    public ClusterNodeRecord findByClusterId(int clusterId) {
        return queryOne(getTableName(), null, CLUSTER_ID + "=?", new String[]{String.valueOf(clusterId)}, null, null, null);
    }

    /**
     * Runs one findByClusterId per id, so each id opens and closes the database. Results follow
     * input order, ids with no row are skipped, and null or empty input returns null rather than
     * an empty list.
     */
    public List<ClusterNodeRecord> findByClusterIds(List<Integer> clusterIds) {
        if (clusterIds == null || clusterIds.isEmpty()) {
            return null;
        }
        List<ClusterNodeRecord> results = new ArrayList<>();
        for (int id : clusterIds) {
            ClusterNodeRecord node = findByClusterId(id);
            if (node != null) {
                results.add(node);
            }
        }
        return results;
    }

    @Override
    protected ClusterNodeRecord readEntity(Cursor cursor) {
        return readCluster(cursor);
    }

    public List<ClusterNodeRecord> loadAll() {
        if (MAppContext.DEBUG) {
            Log.e("TAG", "clusterDao...queryAll..before");
        }
        List<ClusterNodeRecord> clusterList = queryList(getTableName(), null, null, null, null, null, null);
        if (MAppContext.DEBUG) {
            Log.e("TAG", "clusterDao...queryAll..after");
        }
        return clusterList;
    }

    /**
     * Each column is read only if the cursor has it, so a projection that leaves a column out
     * leaves that field at the record's default.
     */
    protected ClusterNodeRecord readCluster(Cursor cursor) {
        ClusterNodeRecord clusterNode = new ClusterNodeRecord();
        int idx;
        if ((idx = cursor.getColumnIndex(CLUSTER_ID)) >= 0) {
            clusterNode.setClusterId(cursor.getInt(idx));
        }
        if ((idx = cursor.getColumnIndex(INCLUDE_FACE_IDS)) >= 0) {
            clusterNode.setIncludeFaceId(DataUtils.parseIntArray(cursor.getString(idx)));
        }
        if ((idx = cursor.getColumnIndex(REPRESENT_FACES)) >= 0) {
            clusterNode.setRepresentFaces(DataUtils.parseIntArray(cursor.getString(idx)));
        }
        if ((idx = cursor.getColumnIndex(FACE_LENGTH)) >= 0) {
            clusterNode.setFaceLength(cursor.getInt(idx));
        }
        return clusterNode;
    }
}
