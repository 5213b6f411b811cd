package com.dorviria.pipline;

import com.dorviria.pipline.callback.PipelineEventCallback;

/**
 * The signals a pipeline part sends its owner.
 */
public final class PipelineSignal {
    private PipelineSignal() {
    }

    /**
     * Where a part (recorder, audio listener, camera session) reports its events and errors.
     */
    public interface MkFragment extends PipelineEventCallback {
    }
}
