/*
 * Declares the full control surface of a camera and media controller: it registers listeners for
 * sessions, errors, pipeline events, frames, states and recording, and opens camera captures with
 * a GL filter. It also creates players, snapshots and RTC pipelines, and adjusts preview,
 * viewport, filters and camera info. Several operations have overloads, where longer forms add an
 * index, activity, explicit size or flag. No call order or shared state is defined here, so both
 * depend on the implementing class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.dorviria.pipline.listener.PipelineListener;

public interface CameraController3 {

    void setContext(Context context);

    void setSessionListener(SessionListener listener);

    /**
     * One of two setErrorListener overloads; the other takes an ErrorListener, so a bare null
     * argument is ambiguous and needs a cast to pick one.
     */
    void setErrorListener(PlayerErrorListener listener);

    void setPipelineListener(PipelineListener listener);

    void setFrameListener(FrameListener listener);

    void setStateListener(StateListener listener);

    /**
     * session listener
     */
    interface SessionListener {
        void onSessionStart(PlayerOptions option);
        void onSessionStop(PlayerOptions option);
    }

    /**
     * error listener
     */
    interface PlayerErrorListener {
        /**
         * Reports a failure as two integer codes plus the options of the player involved; the
         * codes' meanings are not defined in this interface.
         */
        void onError(int what, int extra, PlayerOptions option);
    }

    /**
     * state listener
     */
    interface StateListener {
        /**
         * All three callbacks receive both the new and the previous state, so a listener can react
         * to a specific transition rather than to a state alone.
         */
        void onStateEntered(int state, int previousState, PlayerOptions option);
        void onStateChanged(int state, int previousState, PlayerOptions option);
        void onStateExited(int state, int previousState, PlayerOptions option);
    }

    enum LinkType {
        AGORALINK,
        WEILALINK,
        TXLINK,
        MOMORTCLINK
    }
    /**
     * Lets the caller of createPlayer(AssetFileDescriptor, FileSourceFactory) decide how a
     * PlayerControl is built from a record config, decoder and file descriptor.
     */
    interface FileSourceFactory {
        PlayerControl create(RecordConfig config, Decoder decoder, AssetFileDescriptor fd);
    }

    void release();

    /**
     * start media session
     * @param options
     */
    MediaSession startMedia(MediaInfo options);

    /**
     * record setting
     * @param listener
     */
    void setRecordListener(RecordListener listener);

    void updateRecordConfig(RecordConfig config);

    /**
     * open camera
     * @param params
     * @param filter
     */
    CameraCapture openCamera(CameraParams params, BaseGlFilter filter);

    /**
     * open camera
     * @param params
     * @param filter
     * @param index
     */
    CameraCapture openCamera(CameraParams params, BaseGlFilter filter, int index);

    /**
     * open camera
     * @param params
     * @param filter
     * @param activity
     */
    CameraCapture openCamera(CameraParams params, BaseGlFilter filter, Activity activity);

    // ~ camera api
    void setPreviewSize(int width, int height);

    void setDisplayOrientation(int orientation);

    void setCameraIndex(int index);

    void startPreview();

    void stopPreview();

    void restart();

    void reset();

    /**
     * The four applyFilter overloads share the control and path; the longer forms add numeric
     * tuning values, and two of them also pass an explicit width and height.
     */
    void applyFilter(MediaControl control, String path);

    void applyFilter(MediaControl control, String path, float us, float os, float from, float to, float contrast, int paddingOffset);

    void applyFilter(MediaControl control, String path, float us,float os,float from,float to,float contrast, int width, int height, int paddingOffset);

    void applyFilter(MediaControl control, String path, int width, int height, int scaleflag, int paddingOffset);

    void setViewport(int width, int height, int deltaX, int deltaY);

    /**
     * Same as the four-argument form plus a flag that requests a reopen even when nothing else
     * would require one.
     */
    void setViewport(int width, int height, int deltaX, int deltaY, boolean forceReopen);

    PlayerControl getPlayer(int mode);

    PlayerControl createPlayer(int mode, boolean isStereo);

    PlayerControl createPlayer(AssetFileDescriptor fd, FileSourceFactory factory);

    SnapshotControl createSnapshot(Context context);

    void uploadLogs(int seconds, int count, SimpleMediaLogsUpload processor);

    CameraInfo getCameraInfo();

    void setCameraInfo(CameraInfo info);

    void setCameraInfo(CameraInfo info, int width, int height);

    RtcPipelineControl createRtcPipeline(LinkType type);

    /**
     * The LinkType constant selects which RTC pipeline is built; this overload also passes an
     * application id string.
     */
    RtcPipelineControl createRtcPipeline(LinkType type, String appId);

    void setPlayerOptions(PlayerOptions options);

    void removePlayerOptions(PlayerOptions options);

    void setMediaControl(MediaControl control);

    void removeMediaControl(MediaControl control);

    void setDataSource(String filePath);

    void addFilter(BaseGlFilter filter, String name);

    void setFlashEnabled(boolean enabled);

    void setOptionType(OptionEnums.OptionType type);

    void setStatsCallback(Stats.Callback callback);

    void setRecordConfig(RecordConfig config);

    void setErrorListener(ErrorListener listener);

    void removeCameraInfo(CameraInfo cameraInfo);

    void selectCameraInfo(CameraInfo cameraInfo);

    /**
     * These getters return the declared types exactly, which do not follow from their names, so
     * callers must rely on the return type rather than the name.
     */
    DataSource getRecorder();

    PipelineHolder getPreview();

    EngineLifecycle getFocusController();

    FrameListener getExposureController();

    ScreenCaptureControl getZoomController();

    ControlMarker getFaceController();

    void releaseCameraInfo(CameraInfo cameraInfo);
}
