package com.talvetra.baseutil;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Counts the frames the main thread draws: getFPS gives the count of the last whole second. Counting
 * starts the first time the monitor is asked for.
 */
public class FPSMonitor implements Choreographer.FrameCallback {

    private static volatile FPSMonitor instance;

    private volatile int fps;
    private int framesThisSecond;
    private long secondStartNanos;

    public static FPSMonitor get() {
        if (instance == null) {
            synchronized (FPSMonitor.class) {
                if (instance == null) {
                    instance = new FPSMonitor();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Choreographer.getInstance().postFrameCallback(instance);
                        }
                    });
                }
            }
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (secondStartNanos == 0) {
            secondStartNanos = frameTimeNanos;
        }
        framesThisSecond++;
        if (frameTimeNanos - secondStartNanos >= 1_000_000_000L) {
            fps = framesThisSecond;
            framesThisSecond = 0;
            secondStartNanos = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    public int getFPS() {
        return fps;
    }
}
