/*
 * Static factories for pipeline parts: Weila and push recorders, Tx push filters, camera
 * controllers, Ijk players and the default audio pipeline. Each pair of overloads differs only in
 * whether extraData is passed on.
 */
package com.dorviria.piplineext;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.PipelineCallbacks;

import unnamed.CameraController3;
import unnamed.Decoder;
import unnamed.DefaultCameraController;
import unnamed.IjkPlayer;
import unnamed.PushPipeline;
import unnamed.RecordConfig;
import unnamed.Recorder;
import unnamed.TxPushFilter;
import unnamed.WeilaPushPipeline;

/**
 * Extends a class of the same name in another package, so the parent is written fully qualified.
 */
public class PipelineFactory extends com.dorviria.piplinemomoext.PipelineFactory {

    /**
     * The Pipeline command is not passed on. The Weila pipeline gets the AudioPipeline
     * instead.
     */
    public static Recorder createWeilaPipeline(Context context, AudioPipeline manager, Pipeline command,
                                               PipelineCallbacks.EventCallback callback, RecordConfig config, String extraData) {
        return new WeilaPushPipeline(context, manager, callback, config, extraData);
    }

    /**
     * Same as the overload above without extraData.
     */
    public static Recorder createWeilaPipeline(Context context, AudioPipeline manager, Pipeline command,
                                               PipelineCallbacks.EventCallback callback, RecordConfig config) {
        return new WeilaPushPipeline(context, manager, callback, config);
    }

    /**
     * The Decoder argument is ignored here; the Pipeline command is handed to PushPipeline
     * instead.
     */
    public static Recorder createPushPipeline(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config, String extraData) {
        return new PushPipeline(context, command, callback, config, extraData);
    }

    public static Recorder createPushPipeline(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config) {
        return new PushPipeline(context, command, callback, config);
    }

    /**
     * Returns null, so callers that pick this factory get no recorder and must handle null.
     */
    public static Recorder createEmptyRecorder(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config) {
        return null;
    }

    /**
     * The Decoder argument is ignored; the command, callback, config and extraData go to
     * TxPushFilter.
     */
    public static Recorder createTxPushFilter(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config, String extraData) {
        return new TxPushFilter(context, command, callback, config, extraData);
    }

    public static Recorder createTxPushFilter(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config) {
        return new TxPushFilter(context, command, callback, config);
    }


    /**
     * Like the other createEmptyRecorder, always returns null.
     */
    public static Recorder createEmptyRecorder(Context context, Decoder manager, Pipeline command, PipelineCallbacks.EventCallback callback, RecordConfig config, String extraData) {
        return null;
    }


    /**
     * The controller is built from an Activity here and from a plain Context in the next overload.
     */
    public static CameraController3 createCameraController(Activity activity) {
        return new DefaultCameraController(activity);
    }

    public static CameraController3 createCameraController(Context context) {
        return new DefaultCameraController(context);
    }


    /**
     * url, count and bufferFirst go straight to the IjkPlayer constructor; the next overload
     * leaves out bufferFirst.
     */
    @RequiresApi(api = 14)
    public static IjkPlayer createIjkPlayer(@NonNull Context context, String url, PipelineCallbacks.EventCallback callback, int count, boolean bufferFirst) {
        return new IjkPlayer(context, url, callback, count, bufferFirst);
    }

    @RequiresApi(api = 14)
    public static IjkPlayer createIjkPlayer(@NonNull Context context, String url, PipelineCallbacks.EventCallback callback, int count) {
        return new IjkPlayer(context, url, callback, count);
    }

    /**
     * The config must not be null: the DefaultAudioPipeline constructor reads config.userId from
     * it at once.
     */
    public static AudioPipeline createAudioPipeline(@NonNull RecordConfig config) {
        return new DefaultAudioPipeline(config);
    }


}
