/*
 * Settings surface for a capture engine; Recorder.setListener accepts one of these. It groups
 * generic parameter setters keyed by an int id or a string name, camera controls such as zoom,
 * exposure, focus, fps, brightness and contrast, and timing values. It also covers an open,
 * capture and close lifecycle with lock and unlock, and getters for mode, zoom, exposure, focus
 * and timestamps.
 */
package unnamed;

public interface MediaEngineParams {

    void resetParams();

    void apply();

    void setExtraParamFlag(int param, boolean flag);

    boolean hasParam(String name);

    void setStringParam(String name, String value);

    void setState(FrameProcessors.FrameProcessor state);

    void setMode(FrameProcessors.Mode mode);

    void setEnabled(boolean enabled);

    void setSettings(FrameProcessors.Settings settings);

    void setZoom(float zoom);

    void setExposure(int exposure);

    void setParamFlag(int param, boolean flag);

    /**
     * The setParam* methods share an int parameter id and differ only in the value shape they
     * carry: flag, float, range, color, mixed or int.
     */
    void setParamFloat(int param, float value);

    void setParamRange(int param, float from, float to);

    void setParamColor(int param, float red, float green, float blue);

    void setParamMixed(int param, float value1, int value2);

    void setParamInt(int param, int value);

    void setParamIntFloat(int param, int value1, float value2);

    void setTimeout(long delay);

    void setTimeoutFlag(long delay, boolean flag);

    void lock();

    void setFlag(boolean enabled);

    void setFocus(float distance);

    void setFps(int fps);

    void setParamFlagIndex(int index, boolean enabled);

    void setDelay(long delay);

    void setBrightness(float brightness);

    void setInterval(long interval);

    FrameProcessors.Mode getMode();

    void setContrast(float contrast);

    long getStartTime();

    long getEndTime();

    void open();

    void close();

    float getZoom();

    float getExposure();

    void unlock();

    void reconnect();

    long getLastTime();

    long getFirstTime();

    void capture();

    void stopCapture();

    void startCapture();

    float getFocus();

    void switchCamera();

    void refresh();
}
