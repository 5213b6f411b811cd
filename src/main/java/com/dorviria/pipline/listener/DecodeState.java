package com.dorviria.pipline.listener;

import com.dorviria.pipline.PipelineCallbacks;
import com.dorviria.pipline.PipelineSignal;

/**
 * A decoder's decode state, handed from Decoder.getDecodeState to the recorders and streamers built on it;
 * they report their events to it.
 */
public interface DecodeState extends PipelineSignal.MkFragment, PipelineCallbacks.EventCallback {
}
