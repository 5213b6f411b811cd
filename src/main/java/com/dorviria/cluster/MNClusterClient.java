/*
 * Client for the cluster service plus read-only database queries. start binds ClusterService
 * through the application context. When the bind connects, the service is taken from the binder,
 * given the stored listener and started. Pause, resume, delete-represent and listener calls go to
 * the service only while it is connected; otherwise they do nothing or return null. Face and
 * cluster queries read the database tables directly, whether or not the service is bound.
 * generateClusterNodes turns cluster records into a JSON array, with each cluster's faces nested
 * inside it.
 */
package com.dorviria.cluster;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorviria.cluster.listener.IClusterProcessListener;
import com.dorviria.cluster.service.ClusterService;
import com.dorviria.scan.app.MAppContext;
import com.dorviria.scan.utils.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClusterNodeRecord;
import unnamed.DbManager;
import unnamed.FaceRecord;
import unnamed.ImageInfo;
import unnamed.RecentNodeMapper;

public class MNClusterClient {

  /**
   * Set in onServiceConnected and cleared on disconnect or stop; while it is null, every call that
   * forwards to the service is skipped.
   */
  private ClusterService mService;
  private IClusterProcessListener listener;
  /**
   * Records that bindService was called, so stop unbinds only once.
   */
  private boolean mBound;

  private final ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      if (service != null) {
        // The cast requires the service to return its ClusterBinder, as a bind within the same
        // process does.
        ClusterService.ClusterBinder binder = (ClusterService.ClusterBinder) service;
        mService = binder.getService();
        // The listener is applied before start, so a listener given through bindClusterProcess
        // before the connection takes effect.
        mService.setProcessListener(listener);
        mService.start();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Only the service reference is cleared; mBound stays true, so stop still unbinds.
      mService = null;
    }
  };

  public void start() {
    Context mContext = MAppContext.getContext();
    if (mContext == null) {
      throw new NullPointerException("call MAppContext.init when App start");
    }
    // Binding is asynchronous, so mService stays null until onServiceConnected runs, and calls
    // made right after start do nothing.
    mContext.bindService(new Intent(mContext, ClusterService.class), conn, Context.BIND_AUTO_CREATE);
    mBound = true;
  }

  public void stop() {
    Context mContext = MAppContext.getContext();
    if (mContext == null) {
      throw new NullPointerException("call MAppContext.init when App start");
    }
    // The service is unbound first and then stopped; on a second call the unbind is skipped
    // because mBound is already false.
    if (mBound) {
      mContext.unbindService(conn);
      mBound = false;
    }
    if (mService != null) {
      mService.stopSelf();
    }
    mService = null;
  }


  public void pause() {
    if (mService != null) {
      mService.pause();
    }
  }

  public void resume() {
    if (mService != null) {
      mService.resume();
    }
  }

  public void updateDeleteRepresent(List<Integer> clusterIds) {
    if (mService != null) {
      mService.setTargetIds(clusterIds);
    }
  }

  public List<ClusterNodeRecord> queryDeleteRepresent() {
    if (mService != null) {
      return mService.getRecentProcesses();
    }
    return null;
  }

  public void bindClusterProcess(final IClusterProcessListener listener) {
    // Remembered for a later connection, and passed on at once if the service is already
    // connected.
    this.listener = listener;
    if (mService != null) {
      mService.setProcessListener(listener);
    }
  }

  public void unBindClusterProcess() {
    if (mService != null) {
      mService.setProcessListener(null);
    }
    listener = null;
  }

  public FaceRecord queryFaceNodeById(int faceId) {
    return DbManager.getInstance().getFaceTable().findByFaceId(faceId);
  }

  public List<FaceRecord> queryFaceNodes() {
    return DbManager.getInstance().getFaceTable().findAll();
  }

  public List<FaceRecord> queryFaceNodesWithNoFeature() {
    // Returns the table's brief records, as the method name says: face records without features.
    return DbManager.getInstance().getFaceTable().findAllBrief();
  }

  public List<FaceRecord> queryFaceNodesWithNoFeature(int max) {
    // Both queryFaceNodesWithNoFeature(int max) and the two ImageInfo methods below read
    // findRecent(max); the ImageInfo versions map the records through RecentNodeMapper.
    return DbManager.getInstance().getFaceTable().findRecent(max);
  }

  public List<ImageInfo> queryAllFaceImageWithNoFeature(int max) {
    return RecentNodeMapper.toImageInfos(DbManager.getInstance().getFaceTable().findRecent(max));
  }

  public List<ImageInfo> getRecentImages(int maxCount) {
    return RecentNodeMapper.toImageInfos(DbManager.getInstance().getFaceTable().findRecent(maxCount));
  }

  public List<FaceRecord> queryFaceNodesByImgId(int imgId) {
    return DbManager.getInstance().getFaceTable().findByImgId(imgId);
  }

  public List<FaceRecord> queryFaceNodesByClusterId(int clusterId) {
    return DbManager.getInstance().getFaceTable().findByClusterId(clusterId);
  }

  public List<FaceRecord> queryFaceNodesByCluster(ClusterNodeRecord record) {
    if (record == null) {
      return null;
    }
    return queryFaceNodesByClusterId(record.getClusterId());
  }

  public ClusterNodeRecord queryClusterNodeById(int id) {
    return DbManager.getInstance().getClusterTable().findByClusterId(id);
  }

  public List<ClusterNodeRecord> queryClusterNodesByIds(List<Integer> clusterIds) {
    final List<ClusterNodeRecord> clusterNodes = DbManager.getInstance().getClusterTable().findByClusterIds(clusterIds);
    if (clusterNodes == null || clusterNodes.isEmpty()) {
      return null;
    }

    // Null entries sort first, then clusters go in descending face length: lengths 2, 5 and 3 come
    // out as 5, 3, 2.
    Collections.sort(clusterNodes, new Comparator<ClusterNodeRecord>() {
      @Override
      public int compare(ClusterNodeRecord lhs, ClusterNodeRecord rhs) {
        if ((lhs == null) & (rhs == null)) {
          return 0;
        } else if (lhs == null) {
          return -1;
        } else if (rhs == null) {
          return 1;
        } else {
          return Integer.compare(rhs.getFaceLength(), lhs.getFaceLength());
        }
      }
    });
    return clusterNodes;
  }

  public List<ClusterNodeRecord> queryClusterNodes() {
    final List<ClusterNodeRecord> clusterNodes = DbManager.getInstance().getClusterTable().loadAll();
    if (clusterNodes == null || clusterNodes.isEmpty()) {
      return null;
    }
    // Same descending face-length order as in queryClusterNodesByIds, but here null entries sort
    // last.
    Collections.sort(clusterNodes, new Comparator<ClusterNodeRecord>() {
      @TargetApi(19)
      @Override
      public int compare(ClusterNodeRecord lhs, ClusterNodeRecord rhs) {
        if (lhs == null && rhs == null) {
          return 0;
        } else if (lhs == null) {
          return 1;
        } else if (rhs == null) {
          return -1;
        } else {
          return Integer.compare(rhs.getFaceLength(), lhs.getFaceLength());
        }
      }
    });
    return clusterNodes;
  }

  /**
   * Collects feature3k strings only for the cluster's represent faces. Returns null when the node
   * is missing or has no represent faces. Returns an empty list when none of those faces has a
   * feature.
   */
  public List<String> queryFeaturesByClusterId(int clusterId) {
    ClusterNodeRecord node = queryClusterNodeById(clusterId);
    if (node == null) {
      return null;
    }
    List<String> features = new ArrayList<>();
    int[] faceIds = node.getRepresentFaces();
    if (faceIds == null || faceIds.length <= 0) {
      return null;
    }
    for (int faceId : faceIds) {
      FaceRecord record = queryFaceNodeById(faceId);
      if (record != null && record.getFeature3k() != null) {
        features.add(record.getFeature3k());
      }
    }
    return features;
  }

  /**
   * nodes must not be null; null entries are skipped. Each cluster gets clusterId, removed (true
   * when it has no face entries) and faces. org.json drops a key that is put with a null value, so
   * a removed cluster has no faces key. A JSONException skips only that cluster.
   */
  public String generateClusterNodes(final List<ClusterNodeRecord> nodes) {
    final JSONArray array = new JSONArray();
    for (ClusterNodeRecord clusterNodeRecord : nodes) {
      if (clusterNodeRecord == null) {
        continue;
      }
      JSONObject clusterNode = new JSONObject();
      try {
        clusterNode.put("clusterId", clusterNodeRecord.getClusterId());
        JSONArray faceArray = generateFaceNodes(clusterNodeRecord);
        if (faceArray != null && faceArray.length() > 0) {
          clusterNode.put("removed", false);
        } else {
          clusterNode.put("removed", true);
        }
        clusterNode.put("faces", faceArray);
        array.put(clusterNode);
      } catch (JSONException ex) {
      }
    }
    return array.toString();
  }

  private JSONArray generateFaceNodes(ClusterNodeRecord record) {
    // 查询该聚类下的所有人脸数据
    List<FaceRecord> records = queryFaceNodesByClusterId(record.getClusterId());
    if (records == null || records.isEmpty()) {
      return null;
    }
    // 生成被选中的人脸列表
    List<Integer> representFaceIds = DataUtils.toIntList(record.getRepresentFaces());
    JSONArray array = new JSONArray();
    for (FaceRecord faceRecord : records) {
      if (faceRecord == null) {
        continue;
      }
      JSONObject face = new JSONObject();
      try {
        // faceType is 1 for a represent face and 0 for any other face.
        if (representFaceIds.contains(faceRecord.getFaceId())) {
          face.put("faceType", 1);
        } else {
          face.put("faceType", 0);
        }
        face.put("faceId", faceRecord.getFaceId());
        face.put("imgId", faceRecord.getImgId());
        // The rectangle is stored as two corners and written out as origin plus size: [10, 20,
        // 110, 170] gives x 10, y 20, w 100, h 150. With fewer than four values, faceRect is left
        // out.
        if (faceRecord.getFaceRect() != null && faceRecord.getFaceRect().length >= 4) {
          JSONObject faceRect = new JSONObject();
          faceRect.put("x", faceRecord.getFaceRect()[0]);
          faceRect.put("y", faceRecord.getFaceRect()[1]);
          faceRect.put("w", faceRecord.getFaceRect()[2] - faceRecord.getFaceRect()[0]);
          faceRect.put("h", faceRecord.getFaceRect()[3] - faceRecord.getFaceRect()[1]);
          face.put("faceRect", faceRect);
        }
        // The times are stored as strings and parsed into numbers in the JSON.
        face.put("takeTime", Long.parseLong(faceRecord.getTakeTime()));
        face.put("modifyTime", Long.parseLong(faceRecord.getModifyTime()));
        // Indices 0, 1 and 2 are written as pitch, yaw and roll; with fewer than three values,
        // eulerAngles is left out.
        if (faceRecord.getEulerAngle() != null && faceRecord.getEulerAngle().length >= 3) {
          JSONObject eulerAngles = new JSONObject();
          eulerAngles.put("pitch", faceRecord.getEulerAngle()[0]);
          eulerAngles.put("yaw", faceRecord.getEulerAngle()[1]);
          eulerAngles.put("roll", faceRecord.getEulerAngle()[2]);
          face.put("eulerAngles", eulerAngles);
        }
        array.put(face);
      } catch (JSONException ex) {
      }
    }
    return array;
  }
}
