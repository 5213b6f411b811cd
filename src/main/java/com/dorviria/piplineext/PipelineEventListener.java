/*
 * Lifecycle callbacks for a stream: started, named events with a code, stopped and released, each
 * keyed by a stream ID and a video ID.
 */
package com.dorviria.piplineext;

public interface PipelineEventListener {

    void onStarted(long streamId, long videoId);

    void onEvent(long streamId, long videoId, String event, int code);

    void onStopped(long streamId, long videoId);

    void onReleased(long streamId, long videoId);
}
