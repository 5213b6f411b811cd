/*
 * Hosts a recording pipeline inside a frame layout. showPreview adds a preview texture view that
 * this class listens to; when its surface appears, that surface and its size are stored and an
 * OriginGLTextureView running the external renderer is added on top. When the GL view's own
 * surface appears, this class builds a frame source over it and a fresh VideoRecorder that also
 * gets the preview surface. Frame arrival passes from the GL surface texture to the recorder
 * through a one-permit semaphore, and getTimestamp keeps the running duration. The renderer and
 * the shared context are read only when the GL view is created, so they must be set before the
 * preview surface appears.
 */
package com.dorviria.renderrecorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dorviria.Keep;
import com.dorviria.KeepClass;
import com.dorviria.widget.MTextureView;
import com.dorviria.xeview.GLTextureView;

import java.io.File;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import unnamed.ConsoleLogger;
import unnamed.RecordEventListener;
import unnamed.RecordFrameSource;
import unnamed.RecordStopCallback;
import unnamed.RecordTextureListener;
import unnamed.RecorderCallbacks;
import unnamed.VideoRecorder;

/**
 * 视频录制View。
 */
@KeepClass
public class RecordTextureView extends FrameLayout implements TextureView.SurfaceTextureListener, RecordTextureListener {

    @Keep
    public RecordTextureView(Context context) {
        super(context);
        init();
    }

    @Keep
    public RecordTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * Replaces every child with a single full-size preview view, passes it any stored output size,
     * and makes this class its surface listener, which is what later triggers createGLView.
     */
    private void createPreview() {
        clearViews();
        previewView = new MTextureView(getContext());
        if (outputSize != null) {
            previewView.setOutoutSize(outputSize);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewView.setLayoutParams(params);
        previewView.setOpaque(false);
        previewView.setSurfaceTextureListener(this);
        setBackgroundColor(Color.TRANSPARENT);

        addView(previewView);
    }

    /**
     * Applies one flag to this layout and both child views, covering touch mode, the enabled state
     * (through setPreviewEnabled) and focus in touch mode; children not created yet are skipped.
     */
    @Keep
    public void setTouchEnable(boolean enable) {
        setEnabled(enable);
        if (previewView != null) {
            previewView.setTouchModeEnable(enable);
        }
        setPreviewEnabled(enable);
        setFocusableInTouchMode(enable);
        if (glView != null) {
            glView.setFocusableInTouchMode(enable);
        }
        if (previewView != null) {
            previewView.setFocusableInTouchMode(enable);
        }
    }

    /**
     * 删除所有预览界面
     */
    public void clearViews() {
        removeAllViews();
    }


    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * 配置一个外部的GL渲染对象
     *
     * @param renderer GL渲染器
     */
    public void setGLRender(GLTextureView.Renderer renderer) {
        // Read only in createGLView, so it has to be set before the preview surface becomes
        // available; later calls do not reach an existing GL view.
        this.renderer = renderer;
    }


    /**
     * 配置共享Context，如果想GL内部的Texture与编码面共享纹理，务必要为GL设置上下文
     *
     * @param ctx 上下文对象
     */
    public void setSharedContext(EGLContext ctx) {
        // A non-null context makes createGLView install a context factory, and that factory reads
        // this field each time it creates a context.
        sharedContext = ctx;
    }


    /**
     * Stored so that a recorder built later in onRecordSurfaceAvailable gets the same setting, and
     * pushed into the current recorder if one exists.
     */
    public void setNeedDenoise(boolean use) {
        denoise = use;
        if (recorder != null) {
            recorder.setDenoise(use);
        }
    }

    /**
     * Needs a recorder, so the GL surface must already be available. Each start writes a new file
     * named from the current time, e.g. dir "/rec" at 12345 ms gives "/rec/face_12345.mp4", and
     * resets the duration clock so getTimestamp counts from the first frame of this recording.
     */
    public void startRecord() {
        if (recorder.isRecording()) {
            return;
        }
        String fileName = "face_" + System.currentTimeMillis() + ".mp4";

        outputPath = outputDir + File.separator + fileName;
        recorder.setOutputPath(outputPath);
        startTime = -1;
        recordDuring = 0;
        recorder.startRecord();

    }


    /**
     * Returns the path of the file being stopped right after the stop is requested, or an empty
     * string when nothing was recording.
     */
    public String finishRecord() {
        if (recorder.isRecording()) {
            recorder.stopRecord();

            return outputPath;
        }
        return "";
    }

    public void stopRecord(final RecordStopCallback callback) {
        // The callback fires from onRecordDone after stopping finishes, and outputPath is read at that
        // time, not now.
        if (recorder.isRecording()) {
            recorder.stopRecord(new RecorderCallbacks.OnRecordDone() {
                @Override
                public void onRecordDone() {
                    callback.onStopped(outputPath);
                }
            });

        } else {
            // An empty path means that there is no valid file.
            callback.onStopped("");
        }
    }

    /**
     * -1 marks that no timestamp has been taken yet in the current recording; the first
     * getTimestamp call replaces it.
     */
    private long startTime = -1;
    private long recordDuring = 0;

    public long getRecordDuring() {
        return recordDuring;
    }

    public Point getOutputSize() {
        return outputSize;
    }

    /**
     * Also read by createGLView for the GL view's layout, and by the frame source's getOutputSize,
     * which looks it up on each call.
     */
    public void setOutputSize(Point size) {
        outputSize = size;
        if (previewView != null) {
            previewView.setOutoutSize(size);
        }
    }

    public void pauseRender() {
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * 打开/关闭预览界面
     */
    public void setPreviewEnabled(boolean enable) {
        if (glView != null) {
            glView.setEnabled(enable);
        }
        if (previewView != null) {
            previewView.setEnabled(enable);
        }

    }

    /**
     * Toggled on every frame so that trace sections alternate between begin and end, each one
     * spanning the gap between two frames.
     */
    boolean flipped;
    /**
     * Created in the frame source's getSurfaceTexture before the frame listener is attached, so
     * awaitFrame and signalFrame rely on that call having happened first.
     */
    private Semaphore frameSemaphore;

    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture s) {
            if (!flipped) {
                ConsoleLogger.traceBegin("onFrameAvailable");
            } else {
                ConsoleLogger.traceEnd("onFrameAvailable");
            }
            flipped = !flipped;

            // Just make sure there is only one permit.
            // Even if there are more than one,
            // we only have one valid frame to render.

            frameSemaphore.drainPermits();
            // Draining and then releasing caps the count at one: if three frames arrive before the
            // consumer waits, awaitFrame returns once and the next wait blocks until a new frame
            // arrives.
            frameSemaphore.release();
        }
    };


    /**
     * The recorder core.
     */
    private VideoRecorder recorder;

    /**
     * Surface texture of the preview view, handed to the recorder.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Surface for rendering preview
     */
    private OriginGLTextureView glView;

    private MTextureView previewView;

    /**
     * The root dir where recorded files saved.
     */
    private String outputDir;

    /**
     * Output file path.
     */
    private String outputPath;

    /**
     * GL rendering method.
     */
    private GLTextureView.Renderer renderer;


    private EGLContext sharedContext;

    /**
     * Whether orientation is landscape.
     */
    private boolean landscape;

    /**
     * Whether denoising.
     */
    private boolean denoise;


    /**
     * Rebuilt each time the GL surface becomes available; its methods read the outer fields at
     * call time.
     */
    private RecordFrameSource frameSource;


    /**
     * The preview view size
     */
    private Point previewSize;

    /**
     * The output video size
     */
    private Point outputSize;

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false tells TextureView not to release this surface texture itself, so it stays
     * usable after the view is destroyed; it is the one handed to the recorder as its preview
     * surface.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        GLES20.glClearColor(0, 0, 0, 00.0f);

        // Stored before createGLView because the GL view's own surface callback reads
        // surfaceTexture and previewSize when it builds the recorder.
        this.surfaceTexture = surface;
        previewSize = new Point(width, height);
        createGLView();
    }

    private void createGLView() {
        glView = new OriginGLTextureView(getContext());
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.setOpaque(false);
        if (sharedContext != null) {
            glView.setEGLContextFactory(new GLTextureView.EGLContextFactory() {

                // Used as the attribute key paired with the value 2 in the list given to
                // eglCreateContext; the list ends with EGL_NONE.
                private int eglContextClientVersion = 0x3098;

                @Override
                public EGLContext createContext(EGL10 egl, EGLDisplay display,
                                    EGLConfig eglConfig) {
                    int[] attrib_list = {eglContextClientVersion,
                            2, EGL10.EGL_NONE};

                    EGLContext context;
                    // Passing sharedContext as the share context lets textures created in that
                    // context be used in this one.
                    context = egl.eglCreateContext(display, eglConfig,
                            sharedContext, attrib_list);
                    return context;
                }

                @Override
                public void destroyContext(EGL10 egl, EGLDisplay display,
                                    EGLContext context) {
                    if (!egl.eglDestroyContext(display, context)) {
                        ConsoleLogger.error("xeview...", "destroyContext: ");
                    }
                }

            });
        }

        glView.setRenderer(renderer);
        glView.setRecordTextureListener(this);

        // A stored output size fixes the GL view at that pixel size, e.g. (720, 1280) gives a
        // 720×1280 view; otherwise the view fills the layout.
        LayoutParams params = new LayoutParams(outputSize != null ? outputSize.x : LayoutParams.MATCH_PARENT,
                outputSize != null ? outputSize.y : LayoutParams.MATCH_PARENT);
        glView.setLayoutParams(params);

        addView(glView);
    }

    @Override
    public void onRecordSurfaceAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        // Wraps the GL view's surface texture for the recorder; width and height are the GL
        // surface's size and act as fallbacks when no preview or output size is stored.
        frameSource = new RecordFrameSource() {
            @Override
            public SurfaceTexture getSurfaceTexture() {
                frameSemaphore = new Semaphore(0);
                surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
                return surfaceTexture;
            }

            @Override
            public boolean awaitFrame() {
                // Blocks until onFrameAvailable or signalFrame has released a permit; an interrupt
                // is only logged, and the method returns false either way.
                try {
                    frameSemaphore.acquire();
                } catch (InterruptedException e) {
                    ConsoleLogger.printStackTrace(e);
                }
                return false;
            }

            @Override
            public void signalFrame() {
                // Just make sure there is only one permit.
                // Even if there are more than one,
                // we only have one valid frame to render.
                frameSemaphore.drainPermits();
                frameSemaphore.release();
            }

            @Override
            public long getTimestamp() {
                // Returns wall-clock milliseconds and updates recordDuring as a side effect: a
                // first call at 1000 sets startTime to 1000 and the duration to 0, and a call at
                // 1033 gives a duration of 33.
                long now = System.currentTimeMillis();
                if (startTime < 0) {
                    startTime = now;
                }
                recordDuring = now - startTime;
                return now;
            }

            @Override
            public boolean isLandscape() {
                return landscape;
            }

            @Override
            public Point getPreviewSize() {
                return previewSize == null ? new Point(width, height) : previewSize;
            }

            @Override
            public Point getOutputSize() {
                return outputSize == null ? new Point(width, height) : outputSize;
            }
        };

        // Only one recorder is kept; an earlier one is released before a new surface replaces it.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new VideoRecorder(frameSource);

        // previewSize and surfaceTexture come from the preview view, while the frame source
        // supplies the GL view's texture.
        recorder.setPreviewSize(previewSize.x, previewSize.y);
        recorder.setPreviewSurface(this.surfaceTexture);
        recorder.setDenoise(denoise);
        recorder.prepare();

    }

    @Override
    public void onRecordSurfaceReleased(SurfaceTexture surfaceTexture) {
        // This is the GL view's texture, released here because the recorder's frame source was
        // built on it.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * 设置输出目录
     *
     * @param dir 根目录地址
     */
    public void setOutputPath(String dir) {
        outputDir = dir;
    }

    /**
     * 设置工作模式
     *
     * @param land 是否采用横屏工作模式
     */
    public void setLand(boolean land) {
        landscape = land;
    }

    public void showPreview() {
        createPreview();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Views are removed only when a GL view exists; the recorder is released, but the field
        // keeps its reference.
        if (glView != null) {

            clearViews();

            glView.destroyDrawingCache();
            glView = null;
        }
        if (previewView != null) {
            previewView.destroyDrawingCache();
            previewView = null;
        }

        if (recorder != null) {
            recorder.release();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.setPreviewSurface(surfaceTexture);
        }
    }

    public void pause() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * Has the same effect as pause.
     */
    public void stopEncoder() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * Ignored when no recorder exists yet, so it has to follow onRecordSurfaceAvailable.
     */
    public void setRecordEventListener(String name, RecordEventListener listener) {
        if (recorder != null) {
            recorder.setEventListener(name, listener);
        }
    }

    /**
     * Plain settings holder with public fields; the frame rate defaults to 30 and audio is on
     * unless changed.
     */
    @Keep
    public static class RecordConfig {
        /**
         * 原视频的地址
         */
        public String sourcePath;
        /**
         * 输出路径
         */
        public String outputPath;
        /**
         * 缓存路径
         */
        public String cachePath;
        /**
         * 输出的视频的宽，高
         */
        public Point size;


        /**
         * 输出视频的帧率
         */
        public int frameRate = 30;
        /**
         * 输出视频是否包含音频轨道
         */
        public boolean enableAudio = true;

    }
}
