/*
 * Turns an ordered list of image files into a slideshow that can be previewed on a surface with
 * background music, or encoded into a video file with an audio track. Public methods mostly store
 * settings or post Message objects to the BitmapRenderer, which hands them back through the frame
 * callback to handleMessage. The renderer also drives the frame loop through renderNextFrame and
 * onFrameDone, which decide when to switch to the next decoded image: by wall-clock time in render
 * mode 1 (preview) and by counted frames in mode 2 (encoding). Encoding begins in prepareEncoding,
 * after which audio blocks are fed by a self-reposting MSG_ENCODE_FRAME, and the file is finished
 * only once both the video and the audio progress reach the end. Bitmaps, timing fields and flags
 * are shared by all these paths and are guarded in part by synchronized methods, renderLock and
 * frameLock.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.core.glcore.util.ImageUtil;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.SoftwareDecoder;
import com.talvetra.moment.mediautils.VideoEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AudioSample;
import unnamed.BaseGlFilter;
import unnamed.BitmapRenderer;
import unnamed.CoverLoader;
import unnamed.DecodeItem;
import unnamed.ImageDecoder;
import unnamed.Listeners;
import unnamed.PixelSize;
import unnamed.TransitionListener;
import unnamed.VideoFilterManager;

public class ImageMovieManager {
    /**
     * Worker name passed to reportError for errors raised in this class.
     */
    private final String tag = "ImageMovieManager";

    /**
     * Receives encoding progress as a 0..1 fraction, plus completion, and errors raised while no
     * preview is running.
     */
    RenderListener progressListener;
    /**
     * Receives the music position in milliseconds on each preview frame, and errors raised while
     * the preview is running.
     */
    RenderListener playbackListener;

    /**
     * Every message and frame request goes through this renderer. Its callbacks are the only entry
     * points into the frame loop.
     */
    private BitmapRenderer renderThread;
    private BaseGlFilter renderFilter;
    /**
     * Supplies transition, watermark, frame-lock and cover effects. Its process filter also
     * becomes renderFilter.
     */
    private VideoFilterManager videoFilter;     // 特效处理

    /**
     * Set only while handling MSG_LOAD_IMAGES, from a copy of the caller's list.
     */
    private List<String> imagePaths;
    /**
     * One DecodeItem for each image that scanImages read without an exception, handed to
     * frameProvider. An image whose scan throws is left out, so indices here can drift from
     * imagePaths.
     */
    private List<DecodeItem> frameInfos = new ArrayList<>();

    /**
     * lastBitmap is the outgoing image of a transition and curBitmap the incoming one. Both are
     * recycled in this class once replaced.
     */
    private Bitmap lastBitmap, curBitmap;       // 上一张图片&当前图片----需要回收；

    /**
     * Written by scanImages and computeTotalFrames, then overwritten by updateTotalDuration for
     * encoding. onFrameDone stops encoding when the count reaches this value.
     */
    private int totalFrameCount;                // 所有 frameInfos 总帧数
    private int currentIndex;
    /**
     * Counted up in onFrameDone during encoding. Sets each frame's timestamp and the video
     * progress.
     */
    private int encodedFrameCount;              // 已编码的帧数

    /**
     * Together with MIN_WIDTH/MIN_HEIGHT, these bounds fix the render size in initRenderSize;
     * MAX_WIDTH/MAX_HEIGHT also set each image's sample size in scanImages.
     */
    private static final int MAX_WIDTH = 720;          // 最大输出宽
    private static final int MAX_HEIGHT = 1280;        // 最大输出高
    private static final int MIN_WIDTH = 540;          // 最小输出宽
    private static final int MIN_HEIGHT = 960;         // 最小输出高

    /**
     * Time each image stays on screen, transition included. It is reassigned by the transition
     * listener (2500 or 3000), by fetchNextBitmap on every image (6000 or 3000) and by
     * computeTotalFrames.
     */
    private int frameDurationMs = 3000;          // 一张静态图片在视频中显示帧的时间--默认 3 秒; 水印默认 6 秒；
    /**
     * Starting value of filterIndex, so the first reported transition type counts as a change.
     */
    private static int DEFAULT_FILTER_INDEX = 100;      // 转场特效预置 为 100；
    private int transitionMs = 1000;                      // 特效持续时间 默认 1 秒
    /**
     * Wall-clock time of the last image switch in preview. 0 means "not started": the next
     * onFrameDone only stamps the time.
     */
    private long lastFrameTimeMs = 0;
    private int filterIndex = DEFAULT_FILTER_INDEX;

    /**
     * Divisor for audio progress, and the cap on audio timestamps in handleEncodeFrame.
     */
    private int totalDurationMs;                // 总共时长
    /**
     * Fractions of the total, each clamped to 1 and reported as the smaller of the two.
     */
    private float audioProgress, videoProgress;
    private VideoEncoder encoder;
    private SoftwareDecoder audioDecoder;

    private String audioPath;                   // 音乐路径
    private int audioStartTime;                 // 音乐开始时间
    private int audioEndTime;                   // 音乐结束时间
    private MediaPlayer audioPlayer;            // 音乐播放器

    private String outputPath;                  // 视频导出路径
    /**
     * Surface kept for a deferred start in initRenderSize and for a restart in
     * handleRestartPreview.
     */
    private Object pendingSurface = null;       // 预览 surface
    private PixelSize encodeSize;                   // 编码分辨率大小
    private PixelSize previewSize;                  // 预览界面渲染分辨率大小
    private PixelSize displaySize;                  // surface尺寸，不是分辨率为
    /**
     * Set when startPreview arrives before initRenderSize has run. initRenderSize then replays
     * startPreview with the stored surface and size.
     */
    private Boolean pendingStart = false;       // 尚未开启预览
    /**
     * Becomes true on the first initRenderSize and false again in releaseResources.
     */
    private Boolean initialized = false;        // 完成 Thread 初始化工作；
    /**
     * Input surface taken from the encoder in createVideoEncoder and attached to the renderer in
     * prepareEncoding.
     */
    private Object encoderSurface;              // 编码器 Surface
    /**
     * onFrameDone waits on this lock between encoded frames.
     */
    private Object renderLock = new Object();   // 渲染协调锁
    private ImageDecoder frameProvider;       // 图片解码器

    private Listeners.CompleteCallback finishCallback;
    /**
     * When false, the first image is shortened by transitionMs, both in the encoded frame count
     * and in the preview timing.
     */
    private boolean transitionEnabled;
    private boolean watermarkEnabled;
    private CoverFrameCallback coverCallback = null;
    /**
     * encodeFinished marks the video side done and audioEncodeDone the audio side.
     * finishEncodingIfReady needs both.
     */
    private boolean encodeFinished;
    private boolean audioEncodeDone;
    /**
     * While true, renderNextFrame skips its work and onFrameDone only asks for another frame, so
     * the locked image stays on screen.
     */
    private boolean frameLocked = false;
    private Object frameLock = new Object();
    /**
     * -1 means no frame is locked. lockFrame ignores a repeat of the current index.
     */
    int lockedFrameIndex = -1;

    /**
     * Keys are aspect ratios rounded to two decimals. Values list the target size of every image
     * with that ratio, for choosing the render size.
     */
    Map<Float, List<PixelSize>> ratioSizes = new HashMap<>();

    /**
     * Message codes posted to the renderer and dispatched in handleMessage.
     */
    private final int MSG_LOAD_IMAGES = 1;
    private final int MSG_RESTART_PREVIEW = 2;
    private final int MSG_STOP_ENCODING = 3;
    private final int MSG_SET_AUDIO = 4;
    private final int MSG_ENCODE_FRAME = 5;

    private final int MSG_LOCK_FRAME = 6;

    // 图片序列生成视频配置
    private int outputWidth = 720;              // 导出分辨率宽度
    private int outputHeight = 1280;            // 导出分辨率高度
    /**
     * Frames per second, used for frame counts and timestamps. At 25 each frame advances 40 ms.
     */
    private int frameRate = 25;                 // 导出帧率
    private int videoBitRate = 5000000;         // 编码码率
    private int sampleRate = 44100;              // 音频编码-采样率
    private int channelCount = 2;                // 音频编码-采样通道数目
    private int audioChunkSize = 4096;           // 音频编码-Chunk大小
    private int audioBitRate = 128000;        // 音频编码码率

    // 音频解码参数
    private int samplesPerFrame = 1024;         // block size
    private int bitsPerSample = 16;             // bits
    /**
     * Timestamp in microseconds of the next audio block written to the encoder. Reset to 0 in
     * resetState.
     */
    private int audioPtsUs = 0;                 // pts
    /**
     * Set when no music path exists, so handleEncodeFrame writes silent blocks instead of decoded
     * ones.
     */
    private boolean noAudioSource = false;
    /**
     * Millisecond timestamps queued by renderNextFrame for each encoded frame, and consumed in the
     * same order by nextVideoPts.
     */
    private LinkedList<Long> videoPtsQueue = new LinkedList<>();    // 视频帧时间戳队列
    /**
     * First timestamp reported by the encoder's pts callback. Audio progress is measured from it.
     */
    private long firstAudioPtsMs = -1;          // 第一个音频帧时间戳

    /**
     * True once the preview has started. Also decides which listener reportError notifies.
     */
    private Boolean rendering = false;          // 渲染 正在进行

    /**
     * Index of the image most recently taken from the decoder. Used to detect the last image for
     * the watermark.
     */
    private int currentImageIndex = 0;
    /**
     * Makes the first preview switch after a start come transitionMs early when transitions are
     * disabled.
     */
    private boolean pendingFirstFrame = true;
    /**
     * Makes renderNextFrame load the first image once, with no outgoing image. recycleBitmaps sets
     * it again.
     */
    private boolean needsFirstRender = true;

    /**
     * Connects the renderer's per-frame hooks to renderNextFrame (before a frame) and onFrameDone
     * (after it). onRender always returns null.
     */
    Listeners.RenderCallback frameCallback = new Listeners.RenderCallback() {
        @Override
        public Object onRender() {
            renderNextFrame();
            return null;
        }

        @Override
        public void onFrameDone() {
            ImageMovieManager.this.onFrameDone();
        }
    };

    /**
     * Lets the renderer trigger the image scan and size setup, and delivers posted messages back
     * for dispatch.
     */
    Listeners.FrameCallback surfaceCallback = new Listeners.FrameCallback() {
        @Override
        public void onInitRenderSize() {
            initRenderSize();
        }

        @Override
        public void onMessage(Object message) {
            handleMessage(message);
        }
    };

    /**
     * Maps renderer lifecycle events to encoder setup, encoder teardown, decoder rewind and
     * resource release.
     */
    Listeners.StateCallback eventCallback = new Listeners.StateCallback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPrepare() {
            ImageMovieManager.this.prepareEncoding();
        }

        @Override
        public void onStop() {
            stopRecorder();
        }

        @Override
        public void onReset() {
            // Rewinds the decoder and clears rendering, so a later startPreview is accepted again.
            if (frameProvider != null) {
                frameProvider.reset();
            }
            rendering = false;
        }

        @Override
        public void onIdle() {
            releaseResources();
        }

        @Override
        public void onError(String worker, int errId, String msg) {
            reportError(worker, errId, msg);
        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onRelease() {

        }
    };


    /**
     * 构造方法
     */
    public ImageMovieManager() {
        // Creates the renderer and registers the three callbacks. No image, surface or audio is
        // set up here.
        renderThread = new BitmapRenderer("BmpRenThr");
        renderThread.setRenderCallback(frameCallback);
        renderThread.setCallback(surfaceCallback);
        renderThread.setStateCallback(eventCallback);
    }

    /**
     * 更新所有制作图片
     */
    public synchronized void setImagePaths(List<String> imageList) {
        // An empty list returns early and keeps the current slideshow.
        if (imageList != null && imageList.size() <= 0) {
            return;
        }

        // For a list of the same size, compare element by element. If the loop runs to the end,
        // every path matches. For example, [a, b] against [a, b] leaves index at 2, so the method
        // returns.
        if (imageList != null && imagePaths != null && imageList.size() == imagePaths.size()) {
            int index = 0;
            for (index = 0; index < imagePaths.size(); index++) {
                if (!imageList.get(index).equals(imagePaths.get(index))) {
                    break;
                }
            }
            if (index >= imagePaths.size()) {
                MDLog.i("MovieLog", "Image list is same ass current , no need update !!");
                return;
            }
        }
        // The copy travels in the message, so later changes to the caller's list don't reach the
        // renderer.
        List<String> tmpList = new ArrayList<>();
        for (String str : imageList) {
            tmpList.add(str);
        }
        // Pauses frames and music while the new list loads. handleLoadImages resumes them.
        pausePreview();
        Message msg = new Message();
        msg.what = MSG_LOAD_IMAGES;
        msg.obj = tmpList;
        renderThread.postData(msg);
    }

    /**
     * 重新开起预览
     */
    public synchronized void restartPreview() {
        // The work happens in handleRestartPreview once the renderer delivers the message.
        sendMessage(MSG_RESTART_PREVIEW);
    }

    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        renderThread.postData(msg);
    }

    private void sendMessageWithPayload(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        renderThread.postData(msg);
    }


    /**
     * 更新导出视频路径
     */
    private void setOutputPath(String path) {
        // Read by createVideoEncoder when the next encoder is built.
        outputPath = path;
    }

    /**
     * 更新音乐路径
     */
    public void setAudioPath(String audioPath) {
        // A start and end of 0 mean the whole track. With no end bound, preview loops only when
        // the track completes, and encoding takes totalDurationMs of audio.
        setAudioSource(audioPath, 0, 0);
    }

    public void setAudioSource(String audioPath, int startMs, int endMs) {
        // The fields change at once, but the player is rebuilt only when MSG_SET_AUDIO is handled.
        // A null path makes that handler stop the music.
        this.audioPath = audioPath;
        this.audioStartTime = startMs;
        this.audioEndTime = endMs;
        MDLog.i("MovieLog", "set Music path " + audioPath + " startTime=" + audioStartTime + " endTimeMs=" + audioEndTime);
        sendMessage(MSG_SET_AUDIO);
    }

    /**
     * 更新渲染滤镜
     */
    public synchronized void setRenderFilter(BaseGlFilter filter) {
        // Only a changed filter is pushed to the renderer. With no renderer, the field is still
        // stored below for startPreview to use.
        if (renderThread != null && filter != renderFilter) {
            renderFilter = filter;
            renderThread.setFilter(renderFilter);
        }
        renderFilter = filter;
    }

    /**
     * 更新滤镜，视频 两图切换的 帧滤镜
     */
    public synchronized void setVideoFilter(VideoFilterManager filter) {
        // A null manager is ignored and the current filters stay.
        if (filter == null) {
            return;
        }
        setRenderFilter(filter.getVideoProcessFilter());
        videoFilter = filter;
        videoFilter.setTransFieldFilterListener(new TransitionListener() {
            @Override
            public void onTransitionChanged(int type) {
                // A repeat of the current type changes nothing.
                if (type == filterIndex) {
                    return;
                }
                // These three transition types use 2500 ms per image with a 500 ms transition; all
                // other types use 3000 and 1000. fetchNextBitmap sets these fields again every
                // time it takes an image.
                if (type == VideoFilterManager.FILTER_DIFFUSION_INDEX
                        || type == VideoFilterManager.FILTER_BOTTOM_TO_TOP_INDEX
                        || type == VideoFilterManager.FILTER_RIGHT_TO_LEFT_INDEX) {
                    frameDurationMs = 2500;
                    transitionMs = 500;
                } else {
                    frameDurationMs = 3000;
                    transitionMs = 1000;
                }
                filterIndex = type;
            }
        });
    }

    /**
     * 设置输出宽高、帧率和码率
     */
    public void setOutputConfig(int width, int height, int fps, int bitrate) {
        // prepareEncoding replaces width and height with encodeSize before the encoder is built.
        // Only fps and bitrate from here reach the encoder.
        outputWidth = width;
        outputHeight = height;
        frameRate = fps;
        videoBitRate = bitrate;
    }

    /**
     * 配置音频编码参数
     *
     * @param rate     采样率
     * @param bitRate  码率
     * @param channels 声道数目
     */
    public void setAudioConfig(int rate, int bitRate, int channels) {
        // Read when the encoder and audio decoder are built, and for the audio timestamp step. A
        // change applies from the next encoding.
        sampleRate = rate;
        channelCount = channels;
        audioBitRate = bitRate;
    }

    /**
     * 开启预览
     */
    public synchronized void startPreview(Object surface, PixelSize size) {
        if (renderThread != null) {
            // Needs either a new surface or a display size remembered from earlier.
            if (surface != null || displaySize != null) {
                // While a preview runs, repeated calls are ignored until onReset or release clears
                // rendering.
                if (!rendering) {
                    pendingSurface = surface;
                    displaySize = size == null ? displaySize : size;
                    // Before the first image scan, the request is only parked. initRenderSize
                    // replays it later.
                    if(!initialized) {
                        pendingStart = true;
                    }else {
                        // Mode 1 is preview. pendingFirstFrame makes the first image switch follow
                        // the shortened timing in onFrameDone.
                        pendingFirstFrame = true;
                        renderThread.setRenderMode(1);      // 预览模式

                        renderThread.setSurface(surface);
                        renderThread.startRender(surface, size);

                        MDLog.i("MovieLog","start preview ! curBitmap is " + (curBitmap == null? "null" : "not null"));

                        // previewSize exists only after initRenderSize has scanned the images.
                        if (previewSize != null && previewSize.getWidth() > 0 && previewSize.getHeight() > 0) {
                            renderThread.setSize(previewSize);
                        }
                        renderThread.setFilter(renderFilter);
                        renderThread.start();

                        // Music starts together with the frames, from audioStartTime.
                        playAudio();
                        rendering = true;
                    }
                }
            }
        }
    }

    /**
     * 停止预览
     */
    public synchronized void stopRender() {
        // stopAudio below releases the player only if it is playing, so a paused player survives.
        if (renderThread != null) {
            MDLog.i("MovieLog", "Post stop render command");
            renderThread.stop();
        }
        stopAudio();
    }

    /**
     * 删除 surface
     */
    public synchronized void releaseSurface(Object surface) {
        // Stops frames before the surface is detached, and forgets the surface so a restart needs
        // a new one.
        if (renderThread != null) {
            renderThread.stop();
            renderThread.detachSurface(surface);
            pendingSurface = null;
        }
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        // Stops a running preview first, then releases the renderer and the music player.
        if (rendering) {
            stopRender();
        }
        if (renderThread != null) {
            renderThread.release();
        }
        stopAudio();        // 回收音乐播放器
        if (audioPlayer != null) {
            // stopAudio keeps a paused player, so it is released here.
            audioPlayer.release();
            audioPlayer = null;
        }
        rendering = false;
        // Drops listener references so no callback reaches the caller after release.
        if (progressListener != null) {
            progressListener = null;
        }
        if (playbackListener != null) {
            playbackListener = null;
        }
        if (coverCallback != null) {
            coverCallback = null;
        }
    }

    /**
     * 设置 displaySize
     */
    public void setDisplaySize(PixelSize size) {
        // Used by startPreview when it is called without a size, and by restarts.
        displaySize = size;
    }

    /**
     * 开始编码视频
     */
    public synchronized void startEncoding(String path, RenderListener listener) {
        // Switches the renderer from preview to mode 2 (encoding) and stores the listener. The
        // encoder itself is built later in prepareEncoding, reached through the renderer's
        // onPrepare callback.
        setOutputPath(path);
        if (renderThread != null) {
            stopRender();
            MDLog.i("MovieLog", "Stop render and clear all target ");
            progressListener = listener;
            renderThread.stop();
            renderThread.setRenderMode(2);      // 编码模式
            // initialized is set by initRenderSize and cleared by releaseResources. postInit is
            // issued only while it is false.
            if(!initialized) renderThread.postInit();
            renderThread.clear();
            renderThread.reset();
        }
    }

    public synchronized void stopEncoding(Listeners.CompleteCallback listener) {
        // Pending renderer work is cleared before the stop message, so the stop is handled next.
        // handleStop then calls the listener.
        finishCallback = listener;
        Message msg = new Message();
        msg.what = MSG_STOP_ENCODING;
        if(renderThread != null) {
            renderThread.clear();
            renderThread.postData(msg);
        }
    }

    /**
     * set progress listener
     */
    public void setProgressListener(RenderListener listener) {
        // Also replaced by the listener given to startEncoding.
        progressListener = listener;
    }

    /**
     * set playback listener
     */
    public void setPlaybackListener(RenderListener listener) {
        playbackListener = listener;
    }

    /**
     * 暂停预览
     */
    public synchronized void pausePreview() {
        // Pauses frames and music. The player keeps its position for resumePreview.
        if (renderThread != null) {
            renderThread.pauseRender();
        }
        pauseAudio();
    }

    /**
     * 恢复预览
     */
    public synchronized void resumePreview() {
        if (renderThread != null) {
            renderThread.resumeRender();
        }
        resumeAudio();
    }

    /**
     * 冻结指定帧
     */
    public synchronized void lockFrame(int index) {
        // A repeat of the current index does nothing. Otherwise the preview and music stop, and
        // handleLockFrame decodes that image and freezes it until unlockFrame.
        if (renderThread != null) {
            if (lockedFrameIndex != index) {
                MDLog.i("MovieLog", "Lock frame index is " + index);
                lockedFrameIndex = index;
                stopRender();
                sendMessageWithPayload(MSG_LOCK_FRAME, index);
            }
        }
    }

    private synchronized void recycleBitmaps() {
        // Recycles both images and resets timing, so the next frame loads the first image again
        // through needsFirstRender. Clearing lockedFrameIndex lets lockFrame accept any index
        // afterwards.
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
        }
        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
        }

        MDLog.e("MovieLog", "bitmap is recycled ");
        curBitmap = null;
        lastBitmap = null;
        lastFrameTimeMs = 0;
        needsFirstRender = true;
        pendingFirstFrame = true;
        lockedFrameIndex = -1;
    }

    /**
     * 重置所有参数
     */
    private void resetState() {
        // Called before and after each encoding, so counters, progress and audio timestamps start
        // from zero.
        recycleBitmaps();
        encodeFinished = false;
        audioEncodeDone = false;
        videoProgress = 0;
        audioProgress = 0;
        encodedFrameCount = 0;
        audioPtsUs = 0;
        noAudioSource = false;
    }


    /**
     * 初始化音乐播放器
     */
    private void prepareAudioPlayer() throws IOException {
        // With no path there is nothing to play. An existing player is reused.
        if (audioPath == null) return;
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        }

        // Records whether music was playing, so it can resume from audioStartTime after the source
        // is replaced.
        boolean needsReplay = false;
        if (audioPlayer.isPlaying()) {
            needsReplay = true;
        }
        // reset returns the MediaPlayer to its idle state, the only state in which setDataSource
        // is allowed.
        audioPlayer.reset();

        audioPlayer.setDataSource(audioPath);
        // When the track ends, playback loops back to audioStartTime.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(mediaPlayer != null) {
                    mediaPlayer.seekTo(audioStartTime);
                    mediaPlayer.start();
                }
            }
        });
        audioPlayer.prepare();
        if (needsReplay) {
            audioPlayer.seekTo(audioStartTime);
            audioPlayer.start();
        }

        // 适配
        int duration = (int) audioPlayer.getDuration();
        if (audioStartTime > duration) {
            audioStartTime = 0;
        }
        if (audioEndTime > duration) {
            audioEndTime = duration;
        }
    }

    private void playAudio() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            // A negative start means continue from the current position.
            if (audioStartTime >= 0) {
                audioPlayer.seekTo(audioStartTime);
            }
            audioPlayer.start();
        }
    }

    private void stopAudio() {
        // Only a playing player is stopped and released. Afterwards playAudio does nothing until
        // prepareAudioPlayer creates a new one.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    private void pauseAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    private void resumeAudio() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }
    }

    private void seekAudioToStart() {
        // Rewinds only while playing. A paused player keeps its position.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.seekTo(audioStartTime);
        }
    }

    /**
     * Called once per preview frame. Loops the music back to audioStartTime once it passes a set
     * end, then reports the position. MediaPlayer throws IllegalStateException in invalid states,
     * so this is caught and logged.
     */
    private void reportAudioPosition() {
        try {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                int position = audioPlayer.getCurrentPosition();
                if (audioEndTime > 0 && position >= audioEndTime) {
                    audioPlayer.seekTo(audioStartTime);
                }
                if (playbackListener != null) {
                    playbackListener.onProgress(position);
                }
            }
        } catch (IllegalStateException e) {
            MDLog.e("ImageMovieManager", e.toString());
        }
    }

    /**
     * 渲染一帧
     */
    private void renderNextFrame() {
        // A locked frame keeps its image, so no timestamp or image switch happens.
        synchronized (frameLock) {
            if(frameLocked)
                return;
        }
        // In encoding, the frame time is encodedFrameCount × 1000 / frameRate ms. Frame 10 at 25
        // fps gives 400 ms, and the same value is queued for the encoder's time source.
        if (renderThread.getRenderMode() == 2) {
            MDLog.i("MovieLog", "before render one frame encode cnt " + encodedFrameCount);
            renderThread.setFrameTime((long) (encodedFrameCount * (1000.0f / frameRate)));
            videoPtsQueue.addLast((long) (encodedFrameCount * (1000.0f / frameRate)));
        } else {
            // Preview passes -1 as the frame time and reports the music position instead.
            renderThread.setFrameTime(-1);
            reportAudioPosition();
        }

        // The first frame after a start or a recycle loads the first decoded image, with no
        // outgoing image.
        if (needsFirstRender) {
            updateRenderBitmap(null);
            needsFirstRender = false;
        }
    }

    /**
     * 一帧渲染完成
     */
    private void onFrameDone() {
        // While locked, every finished frame just requests another, so the frozen image keeps
        // rendering.
        synchronized (frameLock) {
            if(frameLocked) {
                // 再渲染一帧
                renderThread.requestFrame();
                return;
            }
        }
        synchronized (renderLock) {
            // Encoding counts frames and switches images at fixed frame numbers. Preview switches
            // them by elapsed time.
            if (renderThread.getRenderMode() == 2) {
                encodedFrameCount++;
                if (encodedFrameCount < totalFrameCount) {
                    MDLog.i("MovieLog", " index is " + currentIndex + " cur cnt is " + encodedFrameCount);
                    // interval is frames per image and start is the frame of the first switch. At
                    // 25 fps with 3000/1000 ms, interval is 75 and start is 50 when transitions
                    // are disabled (75 when enabled). Switches then land on frames 50, 125, 200
                    // and so on.
                    int interval = (int) (frameDurationMs * frameRate * 1.0f / 1000);
                    int start = 0;
                    if (!transitionEnabled) {
                        start = (int) ((frameDurationMs - transitionMs) * frameRate * 1.0f / 1000);
                    } else {
                        start = (int) (frameDurationMs * frameRate * 1.0f / 1000);
                    }
                    if (watermarkEnabled) {
                        // With the watermark, the last image switches only when the switch number
                        // equals the image count. For 3 images with start 50 and interval 75, that
                        // means (count − 50) = 225, at frame 275.
                        if (currentImageIndex == imagePaths.size() - 1) {
                            if ((encodedFrameCount - start) % interval == 0 && (encodedFrameCount - start) / interval == imagePaths.size()) {
                                if (lastBitmap != null) {
                                    lastBitmap.recycle();
                                    lastBitmap = null;
                                }
                                updateRenderBitmap(curBitmap);
                            }
                        } else {
                            if ((encodedFrameCount - start) % interval == 0) {
                                if (lastBitmap != null) {
                                    lastBitmap.recycle();
                                    lastBitmap = null;
                                }
                                updateRenderBitmap(curBitmap);
                            }
                        }
                    } else {
                        if ((encodedFrameCount - start) % interval == 0) {
                            if (lastBitmap != null) {
                                lastBitmap.recycle();
                                lastBitmap = null;
                            }
                            updateRenderBitmap(curBitmap);
                        }
                    }
                    // The renderer gets the current image on every encoded frame, not only on a
                    // switch.
                    renderThread.setBitmap(curBitmap);

                    // Nothing in this class notifies renderLock, so this pauses about 15 ms, with
                    // the lock released, before the next frame is requested.
                    try {
                        renderLock.wait(15);
                        renderThread.requestFrame();
                    } catch (Exception e) {
                        MDLog.e("MovieLog", e.toString());
                    }

                    videoProgress = encodedFrameCount * 1.0f / totalFrameCount;
                    MDLog.i("MovieLog", "after render codec data , encodecnt " + encodedFrameCount + " audio progress " + (audioProgress) + " video progress " + videoProgress);
                    updateProgress(audioProgress, videoProgress);
                } else {
                    MDLog.i("MovieLog", "audio encode render complete !");
                    encodeFinished = true;
                    videoProgress = 1.0f;
                    updateProgress(audioProgress, videoProgress);
                    finishEncodingIfReady();
                }
            } else {
                // The first preview frame only stamps the time. Later frames compare elapsed
                // wall-clock time against frameDurationMs.
                if (lastFrameTimeMs == 0) {
                    lastFrameTimeMs = System.currentTimeMillis();
                } else {
                    long elapsed = System.currentTimeMillis() - lastFrameTimeMs;
                    // With transitions disabled, the first switch comes transitionMs early. At
                    // 3000/1000 ms the first image lasts 2000 ms, and each later one 3000 ms.
                    if (pendingFirstFrame && !transitionEnabled) {
                        elapsed += transitionMs;
                    }
                    if (frameDurationMs - elapsed <= 0) {
                        if (lastBitmap != null) {
                            lastBitmap.recycle();
                            lastBitmap = null;
                        }
                        updateRenderBitmap(curBitmap);
                        lastFrameTimeMs = System.currentTimeMillis();
                        pendingFirstFrame = false;
                    }
                }
            }
        }
    }

    /**
     * 重置特效并将音乐跳回开头
     */
    private void restartAudioAndFilter() {
        // Runs when image 0 comes around again, so effects and music restart together with the
        // slideshow.
        if (videoFilter != null) {
            videoFilter.reset();
        }
        seekAudioToStart();
    }

    /**
     * get next frame
     */
    private synchronized Bitmap fetchNextBitmap() {
        // Returns null when there is no decoder or no decoded image is ready. curBitmap can then
        // become null.
        if (frameProvider != null) {
            DecodeItem item = frameProvider.takeDecoded();
            if (item != null) {
                MDLog.e("MovieLog", "get next frame ! info index is " + item.getIndex());
                int index = item.getIndex();
                currentImageIndex = index;
                if (index == 0) {
                    restartAudioAndFilter();
                }

                // With the watermark on, the last image gets 6000 ms and the watermark effect.
                // Every other image resets the timing to 3000/1000 ms.
                if (watermarkEnabled && index == imagePaths.size() - 1) {
                    if (videoFilter != null) {
                        videoFilter.startPostWatermark(true);
                    }
                    frameDurationMs = 6000;
                    transitionMs = 1000;
                } else {
                    if (videoFilter != null) {
                        videoFilter.startPostWatermark(false);
                    }
                    frameDurationMs = 3000;
                    transitionMs = 1000;
                }

                return item.getBitmap();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 记录比例到尺寸的关系
     */
    private void recordSize(float ratio, int width, int height) {
        // Rounds to two decimals: 0.5625 → 56.25 → 56 → 0.56. So 720×1280 and 1080×1920 share one
        // key.
        ratio = Math.round(ratio * 100) * 1.0f / 100;
        if (ratioSizes.containsKey(ratio)) {
            ratioSizes.get(ratio).add(new PixelSize(width, height));
        } else {
            List<PixelSize> sizeList = new ArrayList<>();
            sizeList.add(new PixelSize(width, height));
            ratioSizes.put(ratio, sizeList);
        }
    }

    /**
     * 在列表里找出出现次数最多的尺寸
     */
    private PixelSize findDominantSize(List<PixelSize> sizeList) {
        // Groups sizes by area and returns the first size to reach the highest count. For areas
        // [A, B, B, A] that is B. If every area is unique, the largest one wins. An empty list
        // returns null.
        Map<Integer, Integer> areaCounts = new HashMap<>();
        int maxCount = 0;
        PixelSize dominantSize = null;
        int maxArea = 0;
        PixelSize maxAreaSize = null;
        for (PixelSize s : sizeList) {
            int area = s.getWidth() * s.getHeight();
            if (maxArea < area) {
                maxArea = area;
                maxAreaSize = s;
            }
            if (areaCounts.get(area) == null) {
                areaCounts.put(area, 1);
            } else {
                areaCounts.put(area, areaCounts.get(area) + 1);
            }
            if (areaCounts.get(area) > maxCount) {
                maxCount = areaCounts.get(area);
                dominantSize = s;
            }
        }
        if (maxCount == 1) {
            return maxAreaSize;
        }
        return dominantSize;
    }

    /**
     * 计算总帧数
     */
    private void computeTotalFrames() {
        // Counts the first image as (duration − transition) and each later one as the full
        // duration. The compound += truncates every step to int. With 3 images at 25 fps and
        // 3000/1000 ms: 50 + 75 + 75 = 200 frames.
        totalFrameCount = 0;
        // While the last image is showing, its 6000 ms watermark length is reset so it doesn't
        // inflate the count.
        if (currentImageIndex == imagePaths.size() - 1) {     // 最后一个
            frameDurationMs = 3000;
        }
        for (String path : imagePaths) {
            if (totalFrameCount == 0) {
                totalFrameCount += frameRate * ((float) (frameDurationMs - transitionMs) * 1.0f / 1000);
            } else {
                totalFrameCount += frameRate * ((float) frameDurationMs * 1.0f / 1000);
            }
        }
        // With both watermark and transitions on, one extra image length plus one second of frames
        // is added. In the example, 200 + 75 + 25 = 300.
        if (watermarkEnabled && transitionEnabled) {
            totalFrameCount += frameRate * ((float) frameDurationMs * 1.0f / 1000);
            totalFrameCount += frameRate;
        }
    }

    /**
     * frameDecoder 中图片扫描
     */
    private PixelSize scanImages() {
        // Reads only image bounds (inJustDecodeBounds), not pixels. Along the way it counts
        // frames, builds a DecodeItem per image with its rotation and sample size, and groups
        // target sizes by ratio.
        frameInfos.clear();
        ratioSizes.clear();
        int maxArea = 0;
        totalFrameCount = 0;
        PixelSize maxSize = new PixelSize(0, 0);
        for (String path : imagePaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(path, options);
                // Tracks the largest raw image by area. This is the result unless a shared ratio
                // group replaces it below.
                if (options.outWidth * options.outHeight > maxSize.getHeight() * maxSize.getWidth()) {
                    maxSize = new PixelSize(options.outWidth, options.outHeight);
                }
                if (totalFrameCount == 0) {
                    totalFrameCount += frameRate * ((float) (frameDurationMs - transitionMs) * 1.0f / 1000);
                } else {
                    totalFrameCount += frameRate * ((float) frameDurationMs * 1.0f / 1000);
                }
                int inSampleSize = 1;
                int degree = ImageUtil.getImageDegree(path);
                int width = 0;
                int height = 0;
                // For 90 and 270 degrees the sides swap, so width and height follow the displayed
                // orientation. Any other degree leaves both at 0.
                if (degree == 0 || degree == 180) {
                    width = options.outWidth;
                    height = options.outHeight;
                } else if (degree == 90 || degree == 270) {
                    height = options.outWidth;
                    width = options.outHeight;
                }

                // This size test uses the unrotated dimensions, while the ratio and sample size
                // use the rotated ones.
                if (options.outWidth > MAX_WIDTH || options.outHeight > MAX_HEIGHT) {
                    float inputRatio = width * 1.0f / height;
                    float outputRatio = 0.5625f;
                    // Images wider than 9:16 are bounded by width: a 2160-wide image gets sample
                    // size 3 and a 720 × (720/ratio) target. Others are bounded by height: a
                    // 1080×1920 image (ratio 0.5625) gets 1920/1280 truncated to 1, and a 720×1280
                    // target.
                    if (inputRatio > outputRatio) {
                        inSampleSize = (int) ((width * 1.0f) / MAX_WIDTH);
                        recordSize(inputRatio, MAX_WIDTH, (int) (MAX_WIDTH / inputRatio));
                    } else {
                        inSampleSize = (int) ((height * 1.0f) / MAX_HEIGHT);
                        recordSize(inputRatio, (int) (MAX_HEIGHT * inputRatio), MAX_HEIGHT);
                    }
                } else {
                    recordSize(width * 1.0f / height, width, height);
                }
                frameInfos.add(new DecodeItem(path, inSampleSize, degree));
            } catch (Exception e) {
                MDLog.e("mediaRender", "Decoder one frame error !", e);
            }
        }
        if (watermarkEnabled && transitionEnabled) {
            totalFrameCount += frameRate * ((float) frameDurationMs * 1.0f / 1000);
            totalFrameCount += frameRate;
        }
        // Finds how many images share the most common ratio.
        int maxCountLevel = 0;
        for (Float key : ratioSizes.keySet()) {
            List<PixelSize> sizeList = ratioSizes.get(key);
            if (sizeList != null && sizeList.size() > maxCountLevel) {
                maxCountLevel = sizeList.size();
            }
        }
        // Only when a ratio is shared by more than one image, the dominant size of the biggest
        // such group replaces the raw maximum. Because maxArea starts at 0, the first qualifying
        // group always replaces it.
        for (Float key : ratioSizes.keySet()) {
            List<PixelSize> sizeList = ratioSizes.get(key);
            if (sizeList.size() == maxCountLevel && maxCountLevel > 1) {
                PixelSize s = findDominantSize(sizeList);
                if (maxArea < s.getWidth() * s.getHeight()) {
                    maxArea = s.getWidth() * s.getHeight();
                    maxSize = new PixelSize(s.getWidth(), s.getHeight());
                }
            }
        }
        return maxSize;
    }

    /**
     * 初始化 render size
     */
    private synchronized void initRenderSize() {
        // 扫描 图片
        if (frameProvider != null) {
            // Rewinds the decoder before the rescan, then gives it the fresh item list.
            frameProvider.reset();
        }
        PixelSize maxSize = scanImages();
        if (frameProvider != null) {
            frameProvider.setItems(frameInfos);
        }
        totalDurationMs = (int) (totalFrameCount * (1000.0f / frameRate));
        // The render size is one of two presets. Anything beyond 720×1280 on either side gets
        // 720×1280. Only an image smaller than 540×960 on both sides gets 540×960. For example,
        // 500×900 gives 540×960, while 600×800 gives 720×1280.
        if ((maxSize.getWidth() > MAX_WIDTH || maxSize.getHeight() > MAX_HEIGHT)) {
            encodeSize = new PixelSize(MAX_WIDTH, MAX_HEIGHT);
            previewSize = encodeSize;
        } else if (maxSize.getWidth() < MIN_WIDTH && maxSize.getHeight() < MIN_HEIGHT) {
            encodeSize = new PixelSize(MIN_WIDTH, MIN_HEIGHT);
            previewSize = encodeSize;
        } else {
            previewSize = new PixelSize(MAX_WIDTH, MAX_HEIGHT);
            encodeSize = new PixelSize(MAX_WIDTH, MAX_HEIGHT);
        }
        MDLog.i("MovieLog", "init bitmap size " + previewSize.toString() + " post update image size cur bitmap is " + (curBitmap == null? "null" : "not null"));
        renderThread.setSize(previewSize);
        // The first call completes initialization and replays a parked startPreview. Later calls
        // restart the renderer and music directly.
        if (!initialized) {
            initialized = true;
            if (pendingStart) {
                pendingStart = false;
                if (pendingSurface != null) {
                    startPreview(pendingSurface, displaySize);
                }
            }
        } else {
            MDLog.i("MovieLog", "Already inited !");
            renderThread.start();
            playAudio();
        }
    }

    /**
     * 处理列表更新消息
     */
    private void handleLoadImages(Message msg) {
        if (msg.obj != null) {
            // Casts the copied list posted by setImagePaths.
            imagePaths = (List<String>) msg.obj;

            // A new decoder on the first load; otherwise the existing one is rewound.
            if (frameProvider == null) {
                frameProvider = new ImageDecoder();
            } else {
                frameProvider.reset();
            }
            if (imagePaths != null) {
                MDLog.i("MovieLog", "handle init bitmap in update Image list list size is " + imagePaths.size());
                initRenderSize();
                lastFrameTimeMs = 0;
            }

            if (videoFilter != null) {
                videoFilter.reset();
            }
            // Recycling here makes the next frame load the first image of the new list.
            // resumePreview undoes the pause from setImagePaths.
            recycleBitmaps();
            resumePreview();
        }
    }

    /**
     * 更新 总时长、总帧数
     */
    private void updateTotalDuration() {
        // Called by prepareEncoding before the audio decoder and encoder, which both depend on
        // totalDurationMs.
        computeTotalFrames();
        totalDurationMs = (int) (totalFrameCount * (1000.0f / frameRate));

        if (imagePaths != null && imagePaths.size() > 0) {
            int imageCount = imagePaths.size();
            // Unless both transitions and the watermark are on, the duration is (d − t) × n + (n −
            // 1) × t. For 3 images at 3000/1000 ms that is 6000 + 2000 = 8000 ms, or 200 frames at
            // 25 fps.
            if (!transitionEnabled || !watermarkEnabled) {
                totalDurationMs = (frameDurationMs - transitionMs) * imageCount + (imageCount - 1) * transitionMs;
            }
            totalFrameCount = (int) (frameRate * totalDurationMs * 1.0f / 1000);
        }
    }

    private void updateRenderBitmap(Bitmap last) {
        // The previous outgoing image is recycled, the given image becomes the outgoing one, and
        // the next decoded image becomes the incoming one. The pair goes to the transition filter
        // and the renderer. Callers pass curBitmap, so the old incoming image slides into the
        // outgoing slot.
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        lastBitmap = last;
        curBitmap = fetchNextBitmap();
        setTransferImages(lastBitmap, curBitmap);
        renderThread.setBitmap(curBitmap);
    }

    /**
     * 处理预览重启消息
     */
    private synchronized void handleRestartPreview() {
        // Rebuilds the player from the current audio settings. A failure is reported as error 2,
        // and the restart continues without music.
        stopAudio();
        MDLog.i("MovieLog", "handle restart preview !!");
        try {
            prepareAudioPlayer();
        } catch (IOException e) {
            MDLog.e("mediaRender", "Init audio player error ", e);
            reportError(tag, 2, "Init audio Player error");
        }

        computeTotalFrames();
        if (frameProvider == null) {
            frameProvider = new ImageDecoder();
        } else {
            frameProvider.reset();
        }
        // Rewinds the decoder to the scanned items and recycles bitmaps, so preview starts again
        // from the first image.
        frameProvider.setItems(frameInfos);
        recycleBitmaps();

        if (videoFilter != null) {
            videoFilter.reset();
        }
        // Starts a stopped preview with the stored surface, or only restarts the music if frames
        // are already running.
        if (!rendering) {
            startPreview(pendingSurface, displaySize);
        } else {
            playAudio();
        }
    }

    /**
     * 处理 停止编码 消息
     */
    private synchronized void handleStop() {
        if (renderThread != null) {
            // Halts the renderer before the encoder is released, then notifies the caller. With no
            // renderer, the callback is not called.
            renderThread.halt();
            stopRecorder();
            if(finishCallback != null) {
                finishCallback.onComplete();
            }
        }
    }

    /**
     * 处理 音乐更新 消息
     */
    private synchronized void handleSetAudio() {
        // A null path stops the music. Otherwise the player is rebuilt and started from
        // audioStartTime.
        if (audioPath == null) {
            stopAudio();
        } else {
            try {
                prepareAudioPlayer();
            } catch (IOException e) {
                MDLog.e("mediaRender", "Init audio player error ", e);
                reportError(tag, 2, "Init audio Player error");
            }
            playAudio();
        }
    }

    /**
     * 处理音频编码
     */
    private synchronized void handleEncodeFrame() {
        int outputDurationMs = totalDurationMs;
        // Feeds one audio block per message and reposts itself until the timestamp passes the
        // total duration plus 40 ms. For 8000 ms that cap is 8,040,000 µs. The loop also ends once
        // the encoder has been released.
        if(encoder != null && audioPtsUs <= (outputDurationMs +40)*1000) {
            // Block size in bytes: 1024 samples × 2 channels × 16 bits / 8 = 4096.
            int length = samplesPerFrame * channelCount * bitsPerSample / 8;
            if (audioDecoder != null && !noAudioSource) {
                AudioSample sample = new AudioSample(length);
                // If a read fails, the timestamp is not advanced and the reposted message tries
                // again.
                if (audioDecoder.readInto(sample.getBuffer(), length)) {
                    sample.setInfo(length,0,0,audioPtsUs,0);
                    encoder.writeAudio(sample);
                    // Each block advances the timestamp by 1024 × 1,000,000 / sampleRate µs, about
                    // 23219 at 44100 Hz, truncated to int.
                    audioPtsUs = (int)(audioPtsUs +samplesPerFrame*1000000f/sampleRate);
                }
            } else {
                // Write an empty audio sample
                AudioSample sample = new AudioSample(length);
                sample.setInfo(length,0,0,audioPtsUs,0);
                encoder.writeAudio(sample);
                audioPtsUs = (int)(audioPtsUs +samplesPerFrame*1000000f/sampleRate);
            }
            sendMessage(MSG_ENCODE_FRAME);
        }
    }

    /**
     * 处理冻结当前帧
     */
    private void handleLockFrame(int index) {
        synchronized (frameLock) {
            // Decodes the requested image directly, outside the normal sequence. Setting
            // frameLocked makes the frame loop keep redrawing it.
            DecodeItem item = frameProvider.decodeAt(index);
            if(item != null && renderFilter != null && renderThread != null) {
                MDLog.i("MovieLog", "handle lock frame " + index);
                lockBitmap(item.getBitmap());
                renderThread.setLocked(false);
                renderThread.setBitmap(item.getBitmap());
                renderThread.requestFrame();
                frameLocked = true;
            }else {
                MDLog.e("MovieLog", "Can't decode given index=" + index + " bitmap");
            }
        }
    }

    private void handleMessage(Object message) {
        Message msg = (Message) message;
        // Codes not listed here are ignored.
        switch (msg.what) {
            case MSG_LOAD_IMAGES:
                handleLoadImages(msg);
                break;
            case MSG_RESTART_PREVIEW:
                handleRestartPreview();
                break;
            case MSG_STOP_ENCODING:
                handleStop();
                break;
            case MSG_SET_AUDIO:
                handleSetAudio();
                break;
            case MSG_ENCODE_FRAME:
                handleEncodeFrame();
                break;
            case MSG_LOCK_FRAME:
                handleLockFrame((int) msg.obj);
                break;
        }
    }

    /**
     * 清理资源
     */
    private void releaseResources() {
        // Runs when the renderer goes idle. Releases codecs and the decoder and clears
        // initialization, so the next image list is scanned again. Bitmap references are dropped
        // here, not recycled.
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
        if (frameProvider != null) {
            frameProvider.stop();
            frameProvider = null;
        }

        initialized = false;
        pendingStart = false;
        lastBitmap = null;
        curBitmap = null;
        playbackListener = null;

        imagePaths = null;
        frameInfos = new ArrayList<>();
        stopAudio();
    }

    /**
     * 回调错误
     */
    private void reportError(String worker, int errId, String msg) {
        // Errors go to playbackListener during preview and to progressListener otherwise,
        // formatted like "[ImageMovieManager]:[Init audio Player error]".
        if (rendering) {
            if (playbackListener != null) {
                playbackListener.onError(errId, "[" + worker + "]:[" + msg + "]");
            }
        } else {
            if (progressListener != null) {
                progressListener.onError(errId, "[" + worker + "]:[" + msg + "]");
            }
        }
    }

    // ----------------------------- Encoder part--------------------------

    /**
     * 开始编码
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void prepareEncoding() {
        // Order matters: counters are reset and the duration is computed first, because the audio
        // decoder's range and the audio cap depend on it. Then come the audio decoder (error 4)
        // and the encoder (error 3), and only then is the renderer pointed at the encoder surface.
        resetState();
        updateTotalDuration();

        try {
            createAudioDecoder();
        } catch (Exception e) {
            reportError(tag, 4, "Creaate Media audio encoder error !");
            return;
        }

        try {
            // The encoder uses the render size chosen in initRenderSize, not the values from
            // setOutputConfig.
            outputWidth = encodeSize.getWidth();
            outputHeight = encodeSize.getHeight();
            createVideoEncoder();
            if (audioDecoder != null) {
                audioDecoder.start();
            }
        } catch (Exception e) {
            reportError(tag, 3, "Creaate Media encoder error !");
            return;
        }

        MDLog.i("MovieLog", "Addcodec surface to render target and update image&screen size to [" + encodeSize.toString() + "]");
        if (encoderSurface != null) {
            renderThread.attachSurface(encoderSurface);
        }

        renderThread.startRender(encoderSurface, encodeSize);
        renderThread.setSize(encodeSize);
        renderThread.requestFrame();
        renderThread.start();

        if (videoFilter != null) {
            videoFilter.reset();
        }
        // Starts the audio feed. handleEncodeFrame keeps reposting this message itself.
        sendMessage(MSG_ENCODE_FRAME);
    }

    /**
     * 结束编码
     */
    private void stopRecorder() {
        MDLog.i("MovieLog", "Stop recorder !!");
        // Codecs are released every time. Completion is reported only when both the video and the
        // audio reached the end.
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
        if (encodeFinished && audioEncodeDone) {
            updateProgress(1, 1);
            if (progressListener != null) {
                progressListener.onComplete();
            }
        }
        resetState();
    }

    /**
     * 创建视频编码器
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createVideoEncoder() {
        MDLog.i("MovieLog", "Create encoder ,Out path is [" + outputPath + "]");
        encoder = new VideoEncoder();
        encoder.setOutputPath(outputPath);
        // Audio is fixed at 16 bits per sample. Encoder timestamps are reported back through
        // onAudioPts to track audio progress.
        encoder.configureVideo(outputWidth, outputHeight, frameRate, videoBitRate, 1, 0, VideoEncoder.PROFILE_DEFAULT);
        encoder.configureAudio(sampleRate, 16, channelCount, audioBitRate, audioChunkSize);
        encoder.setPtsListener(new VideoEncoder.PtsCallback() {    // 回调
            @Override
            public void onPts(long pts) {
                ImageMovieManager.this.onAudioPts(pts);
            }
        });
        encoder.start();
        // A failed start releases the encoder, leaves it null and reports error 3 without
        // throwing.
        if (!encoder.isReady()) {
            encoder.release();
            encoder = null;
            reportError("Encoder", 3, "Create encoder error !");
            return;
        }
        encoderSurface = encoder.getSurface();
        // The encoder takes each video frame's time from the queue filled by renderNextFrame.
        encoder.setTimeSource(new VideoEncoder.TimeSource() {
            @Override
            public long getTime() {
                return ImageMovieManager.this.nextVideoPts();
            }
        });
    }

    private void createAudioDecoder() {
        if (audioPath == null) {
            MDLog.i("MovieLog", "Do not have audio source, path is null");
            noAudioSource = true;
            return;
        }
        MDLog.i("MovieLog", "Create audio decoder ! file path[" + audioPath + "]");
        audioDecoder = new SoftwareDecoder();
        int maxDuration = 0;
        // Range length: with no end set and a known duration, use the video duration. Otherwise
        // use end − start if positive. For example, start 5000 and end 20000 give 15000. Otherwise
        // 0. The decoder loops, so shorter music repeats.
        if (totalDurationMs > 0 && audioEndTime <= 0) {
            maxDuration = totalDurationMs;
        } else if (audioEndTime - audioStartTime > 0) {
            maxDuration = audioEndTime - audioStartTime;
        }
        audioDecoder.setRange(audioStartTime, (int) maxDuration);
        audioDecoder.setSource(audioPath);
        audioDecoder.setLooping(true);
        audioDecoder.setFormat(sampleRate, channelCount, 16);
    }

    private long nextVideoPts() {
        // Converts a queued millisecond time to microseconds, e.g. 400 → 400000. An empty queue
        // gives 0.
        if (videoPtsQueue.size() > 0) {
            long pts = videoPtsQueue.pollFirst();
            MDLog.i("MovieLog", " get video pts is " + pts);
            return pts * 1000;
        } else {
            return 0;
        }
    }

    private synchronized void finishEncodingIfReady() {
        // Called from both completion points. Whichever side finishes second triggers the finish.
        if (audioEncodeDone && encodeFinished) {
            renderThread.clear();
            renderThread.finish();
        }
    }

    private void onAudioPts(long pts) {
        MDLog.i("MovieLog", "Audio encode pts " + pts + " diff " + (pts - firstAudioPtsMs) + " mixaudioduration " + (audioEndTime - audioStartTime) + " totoal duratin " + totalDurationMs);
        // The first reported timestamp becomes the zero point for progress.
        if (firstAudioPtsMs < 0) {
            firstAudioPtsMs = pts;
        }
        // Progress is the distance from the first timestamp divided by totalDurationMs. Reaching 1
        // marks the audio done, only once.
        audioProgress = (pts - firstAudioPtsMs) * 1.0f / totalDurationMs;
        MDLog.i("MovieLog", "Audio progress " + audioProgress);
        updateProgress(audioProgress, videoProgress);
        if (audioProgress >= 1 && !audioEncodeDone) {
            audioEncodeDone = true;
            finishEncodingIfReady();
        }
    }

    private void updateProgress(float audioProgress, float videoProgress) {
        if (progressListener != null) {
            // The parameters shadow the fields. Each is clamped to 1 and the smaller is reported,
            // e.g. audio 0.8 and video 0.6 report 0.6.
            if (audioProgress > 1) {
                audioProgress = 1;
            }
            if (videoProgress > 1) {
                videoProgress = 1;
            }
            progressListener.onProgress(audioProgress > videoProgress ? videoProgress : audioProgress);
        }
    }

    /**
     * 设置转场两帧
     */
    private synchronized void setTransferImages(Bitmap last, Bitmap next) {
        MDLog.i("MovieLog", "before bitmap is " + (last==null? " null" : "not null") + " after is " + (next==null? "null" : "not null"));
        if (videoFilter != null) {
            videoFilter.setTransferFieldImage(last, next);
            // The filter is always given 25 fps here, whatever frameRate holds.
            videoFilter.setFrameRate(25);
        }
    }

    /**
     * 冻结当前帧
     */
    private synchronized void lockBitmap(Bitmap bitmap) {
        MDLog.i("MovieLog", "lock bitmap");
        if (videoFilter != null) {
            // With no video filter set, nothing is locked.
            videoFilter.lockFrame(bitmap);
        }
    }

    /**
     * setwatermarterEnalbed
     */
    public void setWatermarkEnabled(boolean enabled) {
        // Read by frame counting and on each image switch, so a change applies from the next count
        // or image.
        watermarkEnabled = enabled;
    }

    /**
     * setTransitionEnabled
     */
    public void setTransitionEnabled(boolean enabled) {
        // Read by the frame counts and the switch timing in onFrameDone.
        transitionEnabled = enabled;
    }

    public void saveCoverFrame(String path, int index) {
        // With no decoder or no video filter, nothing happens and no callback fires. Otherwise the
        // result arrives through coverCallback.
        if (frameProvider != null) {
            DecodeItem item = frameProvider.decodeAt(index);
            if (item == null) {
                if (coverCallback != null) {
                    coverCallback.onFailure();
                }
                return;
            }
            if (videoFilter != null) {
                videoFilter.lockCoverFrame(item.getBitmap(), new CoverLoader.Callback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (bitmap == null) {
                            if (coverCallback != null) {
                                coverCallback.onFailure();
                            }
                        } else {
                            try {
                                // The file name is appended directly to path, so path must end
                                // with a separator. For example, "dir/" gives
                                // "dir/CoverFrame.jpg".
                                File file = new File(path + "CoverFrame.jpg");
                                if (!file.exists()) {
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                }
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    // Written as JPEG at quality 100. The finally block closes the
                                    // stream even if compress throws.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                                if (coverCallback != null) {
                                    coverCallback.onSuccess();
                                }
                            } catch (Exception e) {
                                MDLog.i("CoverFrame", "The Cover frame obtain failed !!!");
                                if (coverCallback != null) {
                                    coverCallback.onFailure();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public void setCoverCallback(CoverFrameCallback callback) {
        coverCallback = callback;
    }

    public void unlockFrame() {
        synchronized (frameLock) {
            // Only clears the lock flags. A preview stopped by lockFrame is not restarted here.
            frameLocked = false;
            lockedFrameIndex = -1;
        }
    }

    /**
     * Shared by both listeners: progressListener gets 0..1 fractions, playbackListener gets the
     * music position in milliseconds.
     */
    public interface RenderListener {
        void onProgress(float p);

        void onComplete();

        void onError(int type, String msg);
    }

    /**
     * Reports the result of saveCoverFrame.
     */
    public interface CoverFrameCallback {
        void onSuccess();
        void onFailure();
    }
}
