package com.dorviria.pipline.handler;

/**
 * Receives a decoder's frames; added with Decoder.addFrameHandler.
 */
public interface FrameHandler {
}
