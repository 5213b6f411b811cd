/*
 * Lazily creates two worker processes, one of each type, and controls them. Each worker gets this
 * controller and the same bounded queue of frames. Pause and resume calls pass to a worker only
 * once it exists. The current process listener is stored, given to each worker when it is created
 * and pushed to any worker that already exists. The context is held weakly. Cluster records for
 * the ids saved under "album_delete" are looked up in the database cluster table.
 */
package com.dorviria.cluster;

import android.content.Context;

import com.dorviria.cluster.listener.IClusterProcessListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import unnamed.AlbumProducer;
import unnamed.ClusterConsumer;
import unnamed.ClusterNodeRecord;
import unnamed.ClusterUtils;
import unnamed.DbManager;
import unnamed.FrameData;

public class ClusterControllerImpl implements ClusterControl {
  private ClusterConsumer imageClusterProcess;
  private AlbumProducer faceClusterProcess;
  private int mode;
  /**
   * Both workers get this same queue, which holds at most 5 frames.
   */
  private LinkedBlockingDeque<FrameData> pendingTasks = new LinkedBlockingDeque<>(5);
  private IClusterProcessListener processListener;

  /**
   * Weak, so this controller does not keep the context alive; once the context is collected,
   * getContext returns null.
   */
  private WeakReference<Context> contextRef;

  public ClusterControllerImpl(Context context) {
    this.contextRef = new WeakReference<>(context);
  }

  @Override
  public void startFaceCluster() {
    // Throws when the context is gone; once the worker exists, later calls do nothing, so it is
    // created and started at most once.
    Context context = getContext();
    if (context == null) {
      throw new NullPointerException("the Context is null");
    }
    if (faceClusterProcess == null) {
      faceClusterProcess = new AlbumProducer(this, pendingTasks);
      // The listener is set before start so the worker has it from its first step.
      faceClusterProcess.setListener(processListener);
      faceClusterProcess.start();
    }
  }

  @Override
  public void startImageCluster() {
    Context context = getContext();
    if (context == null) {
      throw new NullPointerException("the Context is null");
    }
    if (imageClusterProcess == null) {
      imageClusterProcess = new ClusterConsumer(this, pendingTasks);
      imageClusterProcess.setListener(processListener);
      imageClusterProcess.start();
    }
  }

  @Override
  public void pauseFaceCluster() {
    if (faceClusterProcess != null) {
      faceClusterProcess.pause();
    }
  }

  @Override
  public void resumeFaceCluster() {
    if (faceClusterProcess != null) {
      faceClusterProcess.resume();
    }
  }

  @Override
  public void pauseImageCluster() {
    if (imageClusterProcess != null) {
      imageClusterProcess.pause();
    }
  }

  @Override
  public void resumeImageCluster() {
    if (imageClusterProcess != null) {
      imageClusterProcess.resume();
    }
  }

  @Override
  public void release() {

  }

  @Override
  public void setProcessListener(IClusterProcessListener processListener) {
    // Stored so that workers created later get it, and also given to any worker that already
    // exists.
    this.processListener = processListener;
    if (imageClusterProcess != null) {
      imageClusterProcess.setListener(processListener);
    }
    if (faceClusterProcess != null) {
      faceClusterProcess.setListener(processListener);
    }
  }

  @Override
  public List<ClusterNodeRecord> getDeleteRepresents() {
    // Returns null when the context is gone or no ids are stored. Ids with no matching record are
    // skipped, so ids [3, 7] with only cluster 3 stored give a list of one record.
    Context context = getContext();
    if (context == null) {
      return null;
    }
    List<Integer> deleteFaceIds = ClusterUtils.readIds(context, "album_delete");
    if (deleteFaceIds == null || deleteFaceIds.isEmpty()) {
      return null;
    }
    List<ClusterNodeRecord> deleteRecords = new ArrayList<>();
    for (int faceId : deleteFaceIds) {
      ClusterNodeRecord faceRecord = DbManager.getInstance().getClusterTable().findByClusterId(faceId);
      if (faceRecord != null) {
        deleteRecords.add(faceRecord);
      }
    }
    return deleteRecords;
  }

  @Override
  public void updateDeleteRepresent(List<Integer> fileIds) {
    if (fileIds != null && !fileIds.isEmpty()) {
      return;
    }
  }

  @Override
  public void setTotalCount(int mode) {
    // The count is kept in the mode field, and getTotalCount returns that same field.
    this.mode = mode;
  }

  @Override
  public int getTotalCount() {
    return mode;
  }

  @Override
  public Context getContext() {
    if (contextRef == null) {
      return null;
    }
    return contextRef.get();
  }

  /**
   * A process that has not been started yet does not count as running.
   */
  @Override
  public boolean isRunning() {
    // Returns true when either worker that exists reports hasRun.
    return (imageClusterProcess != null && imageClusterProcess.hasRun)
        || (faceClusterProcess != null && faceClusterProcess.hasRun);
  }
}
