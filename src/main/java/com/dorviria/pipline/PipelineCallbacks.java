package com.dorviria.pipline;

import com.dorviria.pipline.callback.PipelineEventCallback;

/**
 * The callbacks a pipeline hands its events to: events of its parts, info, state changes and
 * errors.
 */
public final class PipelineCallbacks {
    public static final int STATE_STARTED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public static final int INFO_BITRATE = 1;

    private PipelineCallbacks() {
    }

    public interface EventCallback extends PipelineEventCallback {
    }

    public interface InfoCallback {
        void onInfo(int what, int extra);
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }

    public interface ErrorCallback {
        void onError(int code, String message);
    }
}
