package com.talvetra.baseutil;

/**
 * Switches of the media engine. Each is off until the app turns it on.
 */
public class MediaConfigsForIJK {

    private static final MediaConfigsForIJK INSTANCE = new MediaConfigsForIJK();

    private volatile boolean enableAudioHighQuality;
    private volatile boolean enableWeilaAudioMediaHeadSet;
    private volatile boolean enableSystemFPS;
    private volatile boolean enableWeilaVBR;
    private volatile boolean useWeilaDec;
    private volatile boolean enableV3LogReport;

    public static MediaConfigsForIJK getInstance() {
        return INSTANCE;
    }

    /** 1 when high-quality audio is on, else 0. */
    public int getEnableAudioHighQuality() {
        return enableAudioHighQuality ? 1 : 0;
    }

    public boolean getEnableWeilaAudioMediaHeadSet() {
        return enableWeilaAudioMediaHeadSet;
    }

    public boolean isEnableSystemFPS() {
        return enableSystemFPS;
    }

    public boolean isEnableWeilaVBR() {
        return enableWeilaVBR;
    }

    public boolean isUseWeilaDec() {
        return useWeilaDec;
    }

    public boolean isEnableV3LogReport() {
        return enableV3LogReport;
    }

    public void setEnableV3LogReport(boolean enableV3LogReport) {
        this.enableV3LogReport = enableV3LogReport;
    }
}
