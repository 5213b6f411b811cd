package com.dorviria.pipline.handler;

/**
 * Receives a decoder's raw data; added with Decoder.addDataHandler.
 */
public interface DataHandler {
}
