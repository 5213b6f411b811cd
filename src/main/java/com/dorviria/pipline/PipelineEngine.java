package com.dorviria.pipline;

import android.os.Handler;
import android.os.HandlerThread;

import com.talvetra.baseutil.SavedFrames;

import java.util.Arrays;
import java.util.List;

import unnamed.Recorder;

/**
 * Runs a pipeline's work on its own thread and hands each frame to the pipeline's recorders;
 * a muted pipeline passes silence on.
 */
public class PipelineEngine {
    private final List<Recorder> recorders;
    private final HandlerThread thread = new HandlerThread("PipelineEngine");
    private final Handler handler;
    private volatile boolean muted;

    public PipelineEngine(List<Recorder> recorders) {
        this.recorders = recorders;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public SavedFrames processFrames(SavedFrames frames) {
        if (muted && frames.getFrameBytesData() != null) {
            Arrays.fill(frames.getFrameBytesData(), (byte) 0);
        }
        for (Recorder recorder : recorders) {
            recorder.saveFrames(frames);
        }
        return frames;
    }

    /**
     * Runs the task on the engine's thread; a task given with the same key as a waiting one
     * replaces it.
     */
    public void runOnThread(Runnable task, Object key) {
        handler.removeCallbacksAndMessages(key);
        handler.postAtTime(task, key, android.os.SystemClock.uptimeMillis());
    }

    public void quit() {
        thread.quitSafely();
    }
}
