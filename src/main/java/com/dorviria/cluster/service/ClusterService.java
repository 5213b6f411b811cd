/*
 * Bound service that drives clustering through a ClusterControl, handed to clients via
 * ClusterBinder. start() creates a ClusterControllerImpl, gives it the stored listener and starts
 * face then image clustering. pause() pauses both and cancels polling. resume() then either
 * resumes at once or, if the controller is still running, polls on the main looper until it stops
 * and then resumes both. Until start() runs, the controller is null and the other public methods
 * do nothing or return null.
 */
package com.dorviria.cluster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.dorviria.cluster.ClusterControl;
import com.dorviria.cluster.ClusterControllerImpl;
import com.dorviria.cluster.listener.IClusterProcessListener;
import com.dorviria.scan.utils.ScanDebugLog;

import java.util.List;

import unnamed.ClusterNodeRecord;

public class ClusterService extends Service {
    private ClusterControl processor;
    private IClusterProcessListener listener;
    private volatile boolean paused;
    /**
     * Stores the listener so a controller created later by start() receives it; if a controller
     * already exists it is updated now too.
     */
    public void setProcessListener(IClusterProcessListener l) {
        listener = l;
        if (processor != null) {
            processor.setProcessListener(l);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ClusterBinder();
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private static final int POLL_DELAY_MS = 500; // 500 毫秒的轮询时间
    /**
     * Main-looper poll loop: each message re-checks isRunning() and either schedules the next
     * check or ends polling. Example: resume() at t=0 with checks at 500, 1000 and 1500 ms
     * returning true, true, false calls stopProcessing at about 1500 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScanDebugLog.logError("handleMessage");
            // Keeps at most one delayed message queued, even after repeated resume() calls.
            handler.removeCallbacksAndMessages(null); //清除之前的定时器
            //停止条件
            if (!processor.isRunning()) {
                ScanDebugLog.logError("handleMessage111");
                paused = false;
                stopProcessing();
            } else {
                ScanDebugLog.logError("handleMessage222");
                handler.sendMessageDelayed(Message.obtain(), POLL_DELAY_MS);
            }
        }
    };
    /**
     * paused is set before the null check, so a pause() before start() still lets a later resume()
     * begin polling.
     */
    public void pause() {
        paused = true;
        ScanDebugLog.logError("pause.....");
        if (processor != null) {
            handler.removeCallbacksAndMessages(null);
            ScanDebugLog.logError("pause p and c.....");
            processor.pauseFaceCluster();
            processor.pauseImageCluster();
        }
    }

    /**
     * Without a controller, nothing happens; if it is not running, both clusters resume and paused
     * is cleared; if it is running but not paused, nothing happens; otherwise polling starts.
     */
    public void resume() {
        if (processor == null) {
            return;
        }
        if (!processor.isRunning()) {
            ScanDebugLog.logError("block 111.....");
            //stop run
            stopProcessing();
            paused = false;
            return;
        }

        if (!paused) {
            ScanDebugLog.logError("block 222.....");
            return;
        }
        ScanDebugLog.logError("block 333.....");
        if (processor != null) {
            handler.sendMessageDelayed(Message.obtain(), POLL_DELAY_MS); //初始化定时器
        }
    }

    /**
     * Callers must ensure processor is non-null.
     */
    private void stopProcessing() {
        processor.resumeFaceCluster();
        processor.resumeImageCluster();
    }

    /**
     * Returns null until start() has been called.
     */
    public List<ClusterNodeRecord> getRecentProcesses() {
        if (processor != null) {
            return processor.getDeleteRepresents();
        }
        return null;
    }

    public void setTargetIds(List<Integer> ids) {
        if (processor != null) {
            processor.updateDeleteRepresent(ids);
        }
    }

    /**
     * Each call replaces processor with a new controller and uses whatever listener is stored,
     * possibly null.
     */
    public void start() {
        processor = new ClusterControllerImpl(this);
        processor.setProcessListener(listener);
        processor.startFaceCluster();
        processor.startImageCluster();
    }
    /**
     * Returned from onBind so a bound client can reach this service instance directly.
     */
    public class ClusterBinder extends Binder {
        public ClusterService getService(){
            return ClusterService.this;
        }
    }
}
