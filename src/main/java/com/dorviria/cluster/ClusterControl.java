package com.dorviria.cluster;

import android.content.Context;

import com.dorviria.cluster.listener.IClusterProcessListener;

import java.util.List;

import unnamed.ClusterNodeRecord;

/**
 * Drives the album clustering: the face process that walks the album and the image process that
 * scans and clusters what it queues. ClusterService holds one.
 */
public interface ClusterControl {
    void startFaceCluster();

    void startImageCluster();

    void pauseFaceCluster();

    void resumeFaceCluster();

    void pauseImageCluster();

    void resumeImageCluster();

    void release();

    void setProcessListener(IClusterProcessListener processListener);

    List<ClusterNodeRecord> getDeleteRepresents();

    void updateDeleteRepresent(List<Integer> fileIds);

    /** Number of album images of the current run. */
    void setTotalCount(int count);

    int getTotalCount();

    Context getContext();

    boolean isRunning();
}
