/*
 * Declares the audio pipeline contract: on top of Decoder and StageSettings it adds volume
 * indication settings, an extra frame processor, audio handlers, binding a recording source, frame
 * rate, config updates and muting the indicator.
 */
package com.dorviria.piplineext;

import com.talvetra.mediacore.coninf.MRtcAudioHandler;

import unnamed.Decoder;
import unnamed.FrameListener;
import unnamed.RecordConfig;
import unnamed.StageSettings;

public interface AudioPipeline extends Decoder, StageSettings {
    void setIndicationParams(int interval, int smooth);

    void setProcessor(FrameListener.FrameProcessor processor);

    void addAudioHandler(MRtcAudioHandler handler);

    void bindSource(RecordConfig config);

    void setFrameRate(int frameRate);

    void updateConfig(RecordConfig configuration);

    void setIndicatorMuted(boolean isMuted);
}
