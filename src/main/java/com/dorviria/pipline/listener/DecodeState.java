package com.dorviria.pipline.listener;

/**
 * A decoder's decode state, handed from Decoder.getDecodeState to the recorders and streamers built on it.
 */
public interface DecodeState {
}
