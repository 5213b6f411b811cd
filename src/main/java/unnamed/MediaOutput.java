/*
 * Defines the settings and callbacks that every media encoding output shares, and leaves the
 * actual encoding to subclasses. The setters only store values in package-private fields, so
 * subclasses in this package can read them. The only check is in setOutputUrl. Progress, error and
 * finished listeners are held here, but nothing in this class invokes them. Subclasses supply
 * isPrepared, stop, onFrame and pushFrame.
 */
package unnamed;

import java.security.InvalidParameterException;

public abstract class MediaOutput {
    /**
     * The constructor is package-private, so only classes in this package can subclass
     * MediaOutput.
     */
    MediaOutput()
    {
    }

    /**
     * 是否编码
     */
    protected boolean recording = false;

    /**
     * 提供视频来源
     */
    RecordFrameSource videoSource;

    /**
     * 设置是否编码
     *
     * @param recording 是否编码
     */
    public void setRecording(boolean recording) {
        // Only stores the flag; any effect on encoding comes from subclass code that reads
        // recording.
        this.recording = recording;
    }

    /**
     * No prepared state is kept in this class, so each subclass decides what being ready means.
     */
    public abstract boolean isPrepared();

    /**
     * 设置视频源
     *
     * @param videoSource 视频源
     */
    public void setVideoSource(RecordFrameSource videoSource) {
        // Kept as a plain reference; this class never reads or calls it.
        this.videoSource = videoSource;
    }

    /**
     * 停止并退出
     */
    public abstract void stop();

    /**
     * 编码一帧数据
     *
     * @param frame 要编码的视频帧
     */
    public abstract void onFrame(MediaFrame frame);

    /**
     * Stays null until setOutputUrl succeeds.
     */
    String outputUrl = null;

    /**
     * 设置视频输出地址
     *
     * @param outputUrl 视频输出地址
     */
    public void setOutputUrl(String outputUrl) {
        // The field is assigned before the null check, so a null argument first clears any stored
        // address and then throws InvalidParameterException.
        this.outputUrl = outputUrl;

        if(this.outputUrl==null)
            throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
    }


    /**
     * 编码进度更新监听者
     */
    ProgressListener progressListener;

    /**
     * 设置编码进度监听者
     */
    public void setProgressListener(ProgressListener progressListener) {
        // This listener, like the error and finished listeners below, may be left null; whether
        // and when it is called depends on subclass code.
        this.progressListener = progressListener;
    }

    /**
     * 编码进度发生变化时调用
     */
    public interface ProgressListener {

        /**
         * @param kbps 已经编码的速率 (k/s)
         */
        void onProgress(int kbps);
    }


    /**
     * 编码发生错误的监听者
     */
    ErrorListener errorListener;

    /**
     * 设置编码错误监听者
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 编码发生错误时调用
     */
    public interface ErrorListener {

        void onError(int errorCode, int outputId, String url);
    }

    /**
     * 编码结束的监听者
     */
    FinishedListener finishedListener;

    /**
     * 设置编码结束的监听者
     */
    public void setFinishedListener(FinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * 编码结束后调用
     */
    public interface FinishedListener {
        void onFinished();
    }

    /**
     * 编码高度
     */
    int height;

    /**
     * 视频宽度
     */
    int width;

    /**
     * 视频编码比特率
     */
    int bitrate;
    /**
     * 视频编码帧率
     */
    int frameRate;

    /**
     * 音频编码比特率
     */
    int audioBitrate;

    /**
     * 音频采样率
     */
    int audioSampleRate;

    /**
     * 音频通道个数
     */
    int audioChannels;

    /**
     * 编码音频量化深度
     */
    int bitsPerSample;


    /**
     * 设置编码的宽度
     *
     * @param width 宽度
     */
    public void setWidth(int width) {

        this.width = width;

    }

    /**
     * 设置编码视频高度
     *
     * @param height 高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置编码视频比特率
     *
     * @param bitrate 比特率
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * 设置编码视频帧率
     *
     * @param frameRate 帧率
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * 设置编码音频比特率
     *
     * @param audioBitrate 比特率
     */
    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    /**
     * 设置编码音频采样率
     *
     * @param audioSampleRate 采样率
     */
    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    /**
     * 设置编码音频通道数
     *
     * @param audioChannels 音频通道数
     */
    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    /**
     * 设置音频编码信息
     *
     * @param bitsPerSample 量化深度
     */
    public void setQuality(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * 设置音频编码量化深度
     *
     * @param quality 量化深度
     */
    public void setBitsPerSample(int quality) {
        this.quality = quality;
    }

    /**
     * 设置音频编码通道数
     *
     * @param channels 通道数
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * 设置音频编码采样率
     *
     * @param sampleRate 采样率
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }


    /**
     * 设置视频参数
     */
    public void setVideoParams(int width, int height, int frameRate, int bitrate) {
        // Sets all four video fields in one call, the same as calling setWidth, setHeight,
        // setFrameRate and setBitrate one after another.
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    /**
     * 编码音频量化深度
     */
    int quality;
    /**
     * 音频通道数
     */
    int channels;
    /**
     * 音频采样率
     */
    int sampleRate;


    /**
     * 设置音频参数
     */
    public void setAudioParams(int audioSampleRate, int audioChannels, int quality) {
        // The class keeps two groups of audio fields: setAudioSampleRate and setAudioChannels fill
        // audioSampleRate and audioChannels, while this method fills sampleRate and channels, and
        // it also writes bitsPerSample, the field that setQuality sets.
        this.sampleRate = audioSampleRate;
        this.channels = audioChannels;
        this.bitsPerSample = quality;
    }

    /**
     * Public integer type codes for callers; nothing in this class reads them.
     */
    public static final int TYPE_A=0;
    public static final  int TYPE_B=1;
    public static final  int TYPE_C=2;
    public static final  int TYPE_D=3;
    public static final int TYPE_E=4;
    /**
     * A second abstract frame entry point beside onFrame; subclasses define how the two differ.
     */
    public abstract void pushFrame(MediaFrame frame);

}
