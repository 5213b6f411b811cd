/*
 * Static factory that hands out the pipeline's recorder, capture, decoder, transport, image-source
 * and data-source objects, each as a new instance except the audio listener. The audio listener is
 * one shared AudioRecordPipe held in a static field. creatAudioListener builds it on the first
 * call and re-applies the config on every call, and getAudioCapturePipeLine returns it without
 * building it. release ends it and clears the field, so the next creatAudioListener builds a new
 * one.
 */
package com.dorviria.piplinemomoext;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorviria.pipline.DefaultDecoder;
import com.dorviria.pipline.PipelineSignal;

import unnamed.AnalyticsReporter;
import unnamed.AudioRecordPipe;
import unnamed.BaseGlFilter;
import unnamed.CameraSession;
import unnamed.CameraSessionImpl;
import unnamed.ContextImageSource;
import unnamed.DataSource;
import unnamed.Decoder;
import unnamed.EngineRecorder;
import unnamed.FrameListener;
import unnamed.ImageSource;
import unnamed.RecordConfig;
import unnamed.Recorder;
import unnamed.ScreenProjectionCapture;
import unnamed.ScreenProjectionCaptureImpl;
import unnamed.StreamTransport;
import unnamed.StreamTransportImpl;

public class PipelineFactory {

    /**
     * Shared audio pipe, guarded by the class lock of the synchronized methods; it is null until
     * the first creatAudioListener and again after release.
     */
    private static AudioRecordPipe instance;

    public static Recorder creatRecorder(@NonNull Context context, Decoder decoder, @NonNull PipelineSignal.MkFragment signal) {
        return new EngineRecorder(context, signal);
    }

    /**
     * 单例
     */
    public static synchronized FrameListener creatAudioListener(RecordConfig config, @NonNull PipelineSignal.MkFragment output) {
        if (null == instance) {
            instance = new AudioRecordPipe(config, output);
        }
        // Runs on first and later calls alike, so a later caller's config replaces the earlier one
        // on the shared pipe, while the output passed on later calls goes unused.
        instance.setConfig(config);
        return instance;
    }


    public static synchronized FrameListener creatVideoListener(Context context, @NonNull Decoder decoder) {

        return null;
    }

    public static synchronized FrameListener getAudioCapturePipeLine() {
        return instance;
    }

    public static synchronized FrameListener getVideoCapturePipeLine() {
        return null;
    }

    /**
     * release
     */
    public static synchronized void release() {
        if (instance != null) {
            // The pipe gets onFrameEnd before the reference is dropped; a second release with no
            // new instance in between does nothing.
            instance.onFrameEnd();
            instance = null;
        }
    }


    public static Decoder creatDecoder(@NonNull  RecordConfig config){
        return new DefaultDecoder(config);
    }

    public static CameraSession creatGPUCameraSession(@NonNull RecordConfig config, @NonNull PipelineSignal.MkFragment signal,  BaseGlFilter engine){
        return new CameraSessionImpl(config,signal,engine);
    }
    public static ScreenProjectionCapture creatScreen(){
        return new ScreenProjectionCaptureImpl();
    }

    public static StreamTransport creatTransport(@NonNull Context context,String outUrl){
        return new StreamTransportImpl(context,outUrl);
    }

    public  static ImageSource creatImageSource(Context context){
        return new ContextImageSource(context);
    }

    public static DataSource creatDataSource(Context context,int videoWidth, int videoHeight, boolean isHorizontal) {
        return new AnalyticsReporter(videoWidth,videoHeight,context,isHorizontal);
    }

}
