package com.dorviria.pipline.codec;

/**
 * The encoder behind a Recorder, as Recorder.getEncoder hands it out.
 */
public interface Encoder {
}
