package com.dorviria.pipline.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.dorviria.pipline.PipelineCallbacks;

/**
 * A pipeline's event sink: dispatch hands an event to the callback at once, dispatchDelayed after
 * the delay on the main thread.
 */
public class EventDispatcher {
    private final PipelineCallbacks.EventCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EventDispatcher(PipelineCallbacks.EventCallback callback) {
        this.callback = callback;
    }

    public void dispatch(int what, int arg1, int arg2, Object obj) {
        if (callback != null) {
            callback.onEvent(what, arg1, arg2, obj);
        }
    }

    public void dispatchDelayed(final int what, final int arg1, final int arg2, final Object obj, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatch(what, arg1, arg2, obj);
            }
        }, delayMs);
    }
}
