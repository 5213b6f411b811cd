package unnamed;

/**
 * Fields left unset default to 0, null or false, so decodeMode starts null and speedFactor starts
 * at 0.
 */
public class RecordConfig extends CameraConfig {

    public int minFps = 15;

    public int maxFps = 20;

    public int videoWidth;

    public int videoHeight;

    public int videoBitrate;

    public int audioBitrate;

    public boolean enableAudio = false;

    public boolean enableVideo = false;

    public boolean enableHardware = false;

    public Decoder.DecodeMode decodeMode;

    public String audioCodec;

    /**
     * 2000 ms is 2 s; timeoutMs 5000 is 5 s.
     */
    public long startDelayMs = 2000;

    public long timeoutMs = 5000;

    public long intervalMs = 5;

    public boolean enableLogs = false;

    public int rotation = -1;

    public boolean mirrored = false;

    public String outputPath;

    public String outputName;

    public String tag = null;

    /**
     * The user this device records as, in an RTC room.
     */
    public long userId;

    /**
     * What a live push's start and stop reports carry: its business, why it stopped and which
     * provider pushed it.
     */
    public int businessType;

    public int stopReason;

    public int providerType;

    private boolean muteFlag = false;

    /**
     * Kept separately from videoBitrate and audioBitrate.
     */
    private int bitrate = 5;

    private int frameRate = 6;

    public boolean isMuted() {
        return muteFlag;
    }

    public void setMuted(boolean muted) {
        muteFlag = muted;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        // Zero or negative values are ignored, keeping the previous value, which is initially 5.
        if (bitrate > 0) {
            this.bitrate = bitrate;
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int num) {
        // Zero or negative values are ignored; the previous value stays, 6 by default.
        if (num > 0) {
            frameRate = num;
        }
    }

    private boolean verboseFlag = false;

    public void setVerbose(boolean verbose) {
        verboseFlag = verbose;
    }

    public int getVerboseFlag() {
        // Returns 1 for true and 0 for false.
        return verboseFlag ? 1 : 0;
    }

    public float speedFactor;

    /**
     * What a live push encodes and sends: the size the camera picture is shown at (visual), the
     * encoded size and rates, the canvas of a merged (mixed) stream, the second (dual) stream,
     * and where the stream goes.
     */
    public int visualWidth;

    public int visualHeight;

    public int encodeWidth;

    public int encodeHeight;

    public int videoFps;

    public int codecFps;

    public int mergeCanvasWidth;

    public int mergeCanvasHeight;

    public int dualBitrate;

    public int dualFrameRate;

    public int dualLevel;

    public boolean isHard;

    public boolean softCodec;

    public String pushUrl;

    /**
     * 1 for a hardware encoder, 0 for a software one.
     */
    public int getCodecType() {
        return isHard ? 1 : 0;
    }

    /**
     * An RTC conference push: its SDK's log switch and folder, whether the app captures the
     * picture itself, whether the bitrate stays fixed, the second (small) stream's size, and the
     * push server's address.
     */
    public boolean confLogEnabled;

    public String confLogPath;

    public boolean useExternalCapture;

    public boolean fixedBitrate;

    public int dualEncodeWidth;

    public int dualEncodeHeight;

    public String pushAddress;

    public int pushPort;
}
