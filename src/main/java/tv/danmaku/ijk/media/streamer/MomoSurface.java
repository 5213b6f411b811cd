/*
 * Runs a dedicated GL render thread that owns one EGL context and a TextureRender, and feeds it
 * frames from camera YUV arrays, bitmaps or screen-capture textures. Producers hand over one frame
 * at a time through mFrameAvailable under mFrameSyncObject, and the thread draws it to the window
 * surface or an offscreen pbuffer, then to the encoder surfaces at the paced encoder rate. Control
 * calls from other threads (activate a surface, switch filter, add or remove codec surfaces) only
 * set volatile flags under mActiviteSyncObject and wait; the thread applies them at the top of its
 * next loop and notifies. The constructor blocks until the thread starts, and release() stops and
 * joins it, after which the thread tears down all GL state. Software-codec output is queued as
 * SavedFrames and drained by take().
 */
package tv.danmaku.ijk.media.streamer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.strinf.VideoQuality;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import tv.danmaku.ijk.media.source.AidSource;

import unnamed.BaseGlFilter;
import unnamed.CodecOutput;
import unnamed.CodecSurfaceManager;
import unnamed.FrameInfo;
import unnamed.RecordListener;
import unnamed.RenderConfig;

public class MomoSurface {

    final static private String TAG = "MomoSurface";

    /**
     * Shared across instances; drawImage copies the measured mRenderFRate here each time a frame
     * passes the encoder pacing gate.
     */
    public static int mCurFrameRate = 20;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private Surface mMediaCodecSurface;
    private Surface mAttachedMediaCodecSurface;
    private final Lock mThreadSyn = new ReentrantLock();
    /**
     * Size of the current frame. updateYUV compares it with the incoming size to decide whether
     * the plane buffers must be reallocated.
     */
    private volatile int mFrameWidth;
    private volatile int mFrameHigh;
    /**
     * Direct buffers holding the luma plane (width*height bytes) and the chroma block
     * (width*height/2 bytes) of the last camera frame. The render loop uploads them only when both
     * are non-null.
     */
    private ByteBuffer mYByteBuffer;
    private ByteBuffer mUVByteBufer;
    private ByteBuffer mYTextureByteBuffer;
    private ByteBuffer mUVTextureByteBufer;
    private VideoQuality mVideoQuality;
    /**
     * Measured by RenderThread.run: mRenderFRate is the frames per second and mRenderTime the
     * milliseconds per frame (1000 / mRenderFRate).
     */
    public int mRenderFRate = 20;
    public int mRenderTime = 30;
    public boolean mReadYUV = true;

    /**
     * Timing accumulators for drawImage. renderToDT sums window draw time and renderToCT sums
     * encoder draw time, both divided by renderLoop to give averages.
     */
    long renderToDT = 0;
    long renderToCT = 0;
    long renderLoop = 0;
    /**
     * Counts frames forwarded past the encoder pacing gate in drawImage; several statistics
     * getters report this value.
     */
    long mYUVNum = 0;
    /**
     * Pbuffer size attributes. Entries 1 and 3 start at 192 (320*3/5) and 320, and eglSetup
     * replaces them with mOutImgW and mOutImgH before each pbuffer is created.
     */
    int[] mSurfaceAttribs = {
            EGL14.EGL_WIDTH, 320 * 3 / 5,
            EGL14.EGL_HEIGHT, 320,
            EGL14.EGL_NONE
    };
    /**
     * Config attributes for the offscreen case: 8-bit RGB, pbuffer-capable, ES 2 renderable.
     */
    int[] mPbAttribListbAttribList = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };
    /**
     * Config attributes for the on-screen case: the same colour sizes but window-capable. No alpha
     * size is requested, while chooseConfig still filters for 8-bit alpha.
     */
    int[] mAttribList = {
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    /**
     * Context attributes requesting an OpenGL ES 2 client.
     */
    int[] attrib_list =
            {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION,
                    2,
                    EGL14.EGL_NONE
            };

    EGLConfig[] mConfigs = null;
    int[] mNumConfigs = null;
    FrameRateUpdateListener mFrameRateUpdataListener = null;
    private EGL10 mEGL = null;
    private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;
    private EGLSurface mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
    /**
     * Handoff flag between producers and the render thread. Producers set it when a frame is
     * stored, and the thread clears it after drawing, so a producer that finds it set drops its
     * frame.
     */
    private volatile boolean mFrameAvailable;
    /**
     * When true, drawImage also renders through the renderer's output path and take() returns
     * queued frames.
     */
    private volatile boolean mSoftCodec = false;
    /**
     * Queue of software-codec output frames, guarded by mFramelsLock. It is set to null by clear()
     * during release.
     */
    private LinkedList<SavedFrames> mSavedFrames = new LinkedList<>();
    private Object mFramelsLock = new Object();
    private BaseGlFilter mFilterWrap = null;
    /**
     * Filter that receives per-frame FrameInfo from updateYUV. It is set only to filters that
     * implement RecordListener.
     */
    private RecordListener mFaceDetectFilter = null;
    /**
     * Target handed to eglCreateWindowSurface. A null value makes the render thread use the
     * offscreen pbuffer.
     */
    private Object mScreenSurface = null;
    private Object mFrameSyncObject = new Object();   // guards mFrameAvailable
    /**
     * Guards the command flags below. It is the monitor on which control calls wait and the render
     * thread notifies once per loop.
     */
    private Object mActiviteSyncObject = new Object();
    /**
     * Used once, for the startup handshake between the constructor and RenderThread.run.
     */
    private Object mThreadSyncObject = new Object();
    private TextureRender mTextureRender = null;
    private int mCameraID = 1;
    /**
     * One-element arrays filled by eglQuerySurface with the window surface size. makeCurrent
     * refuses to bind while either value is 0.
     */
    private int[] mScreenWidth = new int[1];
    private int[] mScreenHight = new int[1];
    /**
     * 0 after activiteSurface resets it; -1 once any EGL step or renderer setup fails.
     */
    private int mLastError = 0;
    /**
     * Size of the offscreen pbuffer used when no screen surface is active.
     */
    private int mOutImgW = 352;
    private int mOutImgH = 640;
    private Bitmap mWaterMark = null;
    /**
     * Wall-clock millisecond time at which the last frame was forwarded to the encoders; drawImage
     * compares it with the current time to pace encoder output.
     */
    private long mLoopBeginTriger = 0;
    /**
     * Scratch output array for eglGetConfigAttrib, reused by findConfigAttrib on every query.
     */
    private int[] mValue = new int[1];
    /**
     * True while drawing goes to the window surface and false while it goes to the pbuffer.
     * activiteSurface_l sets it, and the render loop clears it for capture types 1 and 2.
     */
    private volatile boolean mNeedRending = false;
    /**
     * Starts true so the first loop iteration performs EGL setup and creates the renderer, even
     * before any activiteSurface call.
     */
    private volatile boolean mNeedActiveSurface = true;
    private volatile boolean mNeedSetFilter = false;
    private volatile boolean mAddCodecSurface = false;
    private volatile boolean mAddAttachedCodecSurface = false;
    private volatile boolean mRemoveCodecSurface = false;
    private volatile boolean mRemoveAttachedCodecSurface = false;
    private volatile boolean mAttachedAddCodecSurface = false;
    private volatile boolean mAttachedRemoveCodecSurface = false;
    /**
     * Encoder pacing rate in frames per second, kept within 1..30 by its setters. drawImage
     * derives its minimum spacing from it as 1000 / rate milliseconds.
     */
    private volatile int mEncoderFrameRate = 20;
    private volatile boolean mDropFrame = false;
    /**
     * Created during field initialisation, so the object exists before the constructor body starts
     * it.
     */
    private RenderThread mRenderThread = new RenderThread(this, "ijkStrRender");
    private volatile boolean mRenderShouldExit = false;
    private PostDrawImageCallback mPostDrawImageCallback = null;

    /**
     * Screen-capture texture source for the next frame. An id of -1 tells the render loop not to
     * upload it.
     */
    private SurfaceTexture mSurfaceTextureScreen = null;
    private int mTextIDScreen = 0;
    private int mCaptureType = 0;
    /**
     * Bitmap source for the next frame. It is uploaded only while it is non-null and not recycled.
     */
    private Bitmap mBitmap = null;

    private CodecSurfaceManager mCodecSurfaceManager;
    private CodecSurfaceManager mAttachedCodecSurfaceManager;

    /**
     * Holds mThreadSyncObject while starting the thread and then waits on it. run() must take the
     * same lock to notify, so its notify cannot arrive before this wait releases the lock. An
     * interrupt ends the wait early without being reported.
     */
    public MomoSurface(int captureType) {
        synchronized (mThreadSyncObject) {
            mCaptureType = captureType;
            try {
                if (mRenderThread != null) {
                    mRenderThread.start();
                }
                // wait until the render thread is running
                mThreadSyncObject.wait();
            } catch (InterruptedException ex) {

            }
        }
        mNeedRending = false;
    }

    /**
     * Like the other sub-view delegates below, this runs on the caller's thread and does nothing
     * until the render thread has created mTextureRender during the first surface activation.
     */
    public void setViewShowMode(int mode) {
        if (mTextureRender != null) {
            mTextureRender.setViewShowMode(mode);
        }
    }

    public void addSubView(long subViewIndex, int mWidth, int mHeight) {
        if (mTextureRender != null) {
            mTextureRender.addSubView(subViewIndex, mWidth, mHeight);
        }
    }

    /**
     * Logs the placement, then logs the caller's stack trace as one class(file:line) entry per
     * line, captured before the renderer call.
     */
    public void setSubVideoPos(long subIndex, int x, int y, int width, int height, int zBack) {
        DebugLog.e(TAG, "----merge-momo-setSubVideoPos:" + subIndex + "[" + x + "," + y + "," + width + "," + height + "]");
        StackTraceElement[] errStack = Thread.currentThread().getStackTrace();
        if (mTextureRender != null) {
            mTextureRender.setSubVideoPos(subIndex, x, y, width, height, zBack);
        }
        StringBuilder stringBuffer = new StringBuilder();
        if (errStack != null) {
            int len = errStack.length;
            for (int i = 0; i < len; ++i) {
                stringBuffer.append(errStack[i].getClassName());
                stringBuffer.append("(");
                stringBuffer.append(errStack[i].getFileName());
                stringBuffer.append(":");
                stringBuffer.append(errStack[i].getLineNumber());
                stringBuffer.append(")");
                stringBuffer.append("\n");
            }
        }
        DebugLog.e(TAG, "----merge-momo-setSubVideoPos:" + stringBuffer);
    }


    public void setSubVideoHide(long subIndex, boolean show) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoHide(subIndex, show);
        }
    }

    public void updateTexImage(long subIndex, SurfaceTexture surfaceTexture, int textureID, Bitmap bitmap) {
        if (mTextureRender != null) {
            mTextureRender.updateTexImage(subIndex, surfaceTexture, textureID, bitmap);
        }
    }


    public void setSubVideoFullScreen(long subIndex, boolean fullScreen) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoFullScreen(subIndex, fullScreen);
        }
    }


    public void subVideoClose(long subIndex, boolean fullScreen) {
        if (mTextureRender != null) {
            mTextureRender.subVideoClose(subIndex, fullScreen);
        }
    }

    public void setSubVideoSize(long subIndex, int width, int height,
                                int zBack, int angle) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoSize(subIndex, width, height, zBack, angle);
        }
    }

    public void setSubCallback(long subIndex, AidSource.FirstFrameDrawCallback callback) {
        if (mTextureRender != null) {
            mTextureRender.setSubCallback(subIndex, callback);
        }
    }


    public void addAttachedVideoQualityFilter(VideoQuality videoQuality) {
        if (mTextureRender != null) {
            mTextureRender.addAttachedVideoQualityFilter(videoQuality);
        }
    }

    /**
     * Called on the render thread after every drawn frame, before encoder pacing, with the
     * renderer's output texture id.
     */
    public interface PostDrawImageCallback {
        void postDrawImage(int textureID);
    }

    public PostDrawImageCallback getPostDrawImageCallback() {
        return mPostDrawImageCallback;
    }

    public void setPostDrawImageCallback(PostDrawImageCallback postDrawImageCallback) {
        mPostDrawImageCallback = postDrawImageCallback;
    }

    /**
     * Takes effect only once the renderer exists. For any non-zero type it drops the camera plane
     * buffers under the frame lock, so the render loop stops uploading stale YUV data; type 2 also
     * clears the screen texture source.
     */
    public void setCurrenceCaptureType(int type) {
        if (mTextureRender != null) {
            mCaptureType = type;
            synchronized (mFrameSyncObject) {
            if (mCaptureType != 0) {

                if (mCaptureType == 2) {
                    mSurfaceTextureScreen = null;
                    mTextIDScreen = -1;
                }

                if (mYByteBuffer != null) {
                    mYByteBuffer.clear();
                    mYByteBuffer = null;
                }

                if (mUVByteBufer != null) {
                    mUVByteBufer.clear();
                    mUVByteBufer = null;
                }

                if (mYTextureByteBuffer != null) {
                    mYTextureByteBuffer.clear();
                    mYTextureByteBuffer = null;
                }

                if (mUVTextureByteBufer != null) {
                    mUVTextureByteBufer.clear();
                    mUVTextureByteBufer = null;
                }
            }
            }
            mTextureRender.setCurrenceCaptureType(type);



        }
    }

    public int getVideoFrameRate() {
        return this.mRenderFRate;
    }

    /**
     * Replaces any pending frame, because it does not check mFrameAvailable, and clears the screen
     * texture so that only the bitmap is uploaded. A null bitmap is ignored. The parameter shadows
     * the field, hence this.mBitmap.
     */
    public void updateImageCapture(final int width, final int height, final Bitmap mBitmap, boolean invert) {
        synchronized (mFrameSyncObject) {
            if (mBitmap != null) {
                mFrameWidth = width;
                mFrameHigh = height;
                this.mBitmap = mBitmap;
                mSurfaceTextureScreen = null;
                mTextIDScreen = -1;
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }

    /**
     * Accepted only when no frame is pending and the texture is non-null; otherwise the call is
     * dropped. A previously stored bitmap is recycled so the render loop uploads only the screen
     * texture.
     */
    public void updateScreenCapture(SurfaceTexture screen, int texureID, int width, int height) {
        synchronized (mFrameSyncObject) {
            if (mFrameAvailable == false && screen != null) {
                mFrameWidth = width;
                mFrameHigh = height;
                mSurfaceTextureScreen = screen;
                mTextIDScreen = texureID;
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll(); // <--- this is where I notify
            }
        }
    }

    /**
     * Checks without the lock first, then checks again under the lock, because the render thread
     * may have consumed or refilled the frame in between. yuvData must hold at least
     * width*height*3/2 bytes; for 640x480 that is 307200 bytes of luma followed by 153600 bytes of
     * chroma.
     */
    public void updateYUV(Camera camera, byte[] yuvData, int width, int height, FrameInfo info) {
        if (yuvData == null || width <= 0 || height <= 0 || mFrameAvailable == true) {
            DebugLog.e(TAG, "---------updateYUV:" + width + "," + height + "," + mFrameAvailable + "," + yuvData);
            return;
        }
        synchronized (mFrameSyncObject) {
            if (mFrameAvailable == true || yuvData == null || null == mTextureRender) {
                return;
            }
            // A size change discards all plane buffers so they are reallocated below at the new
            // size.
            if (mFrameWidth != width || mFrameHigh != height) {
                mYByteBuffer = null;
                mUVByteBufer = null;
                mYTextureByteBuffer = null;
                mUVTextureByteBufer = null;
            }
            mFrameWidth = width;
            mFrameHigh = height;
            if (mYByteBuffer == null) {
                mYByteBuffer = ByteBuffer.allocateDirect(mFrameWidth * mFrameHigh);
            }
            if (mUVByteBufer == null) {
                mUVByteBufer = ByteBuffer.allocateDirect(mFrameWidth * mFrameHigh / 2);
            }

            mYByteBuffer.clear();
            mUVByteBufer.clear();

            mYByteBuffer.position(0);

            mUVByteBufer.position(0);
            mYByteBuffer.put(yuvData, 0, mFrameWidth * mFrameHigh);
            mUVByteBufer.put(yuvData, mFrameWidth * mFrameHigh, mFrameWidth * mFrameHigh / 2);
            // Rewinds both buffers so that updatePipLine reads them from the start.
            mYByteBuffer.position(0);

            mUVByteBufer.position(0);
            // Passes the frame's detection info to the face-detect filter before the frame is
            // published.
            if (null != info) {
                updateInfo(info);
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll(); // <--- this is where I notify
        }
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.mVideoQuality = videoQuality;
    }

    /**
     * Requires mTextureRender to exist. The untimed wait returns at the render thread's next loop
     * notify, which comes within about one 40 ms wait plus a draw.
     */
    public void removeSoftListener() {
        DebugLog.e(TAG, "addMediaCodecSurface");

        synchronized (mActiviteSyncObject) {
            try {
                mTextureRender.setListener(null);
                mActiviteSyncObject.wait();
            } catch (InterruptedException ex) {

            }
        }
    }

    public void addSoftListener(CodecOutput.OutputListener outputListener) {
        DebugLog.e(TAG, "addMediaCodecSurface");

        synchronized (mActiviteSyncObject) {
            try {
                mTextureRender.setListener(outputListener);
                mActiviteSyncObject.wait();
            } catch (InterruptedException ex) {

            }
        }
    }


    /**
     * Turns on soft-codec mode and installs a listener that queues each output buffer as a
     * SavedFrames entry, dividing the timestamp by 1000. take() then hands the newest entry to the
     * consumer.
     */
    public void addSoftListener() {
        DebugLog.e(TAG, "addMediaCodecSurface");
        synchronized (mActiviteSyncObject) {
            try {
                mSoftCodec = true;
                mTextureRender.setListener(new CodecOutput.OutputListener() {

                    @Override
                    public void outputData(ByteBuffer buffer, long presentationTimeNs) {
                        putData(new SavedFrames(buffer, presentationTimeNs / 1000, 0));
                    }
                });
                mActiviteSyncObject.wait();
            } catch (InterruptedException ex) {

            }
        }
    }

    /**
     * Returns at once for the surface already installed. Otherwise the render thread can only
     * enter the command block after this wait releases the lock, so the wakeup comes after it has
     * built the CodecSurfaceManager. The 3 s timeout bounds the wait if the thread is not looping.
     * A null surface makes the render thread switch to soft-codec mode.
     */
    public void addMediaCodecSurface(Surface mediaCodecSurface) {
        DebugLog.e(TAG, "addMediaCodecSurface");

        synchronized (mActiviteSyncObject) {
            if (mMediaCodecSurface == mediaCodecSurface) {
                return;
            }
            mMediaCodecSurface = mediaCodecSurface;
            this.mAddCodecSurface = true;
            try {
                mActiviteSyncObject.wait(3000);
            } catch (InterruptedException ex) {

            }
        }
    }

    /**
     * Same handshake as addMediaCodecSurface, for the second encoder surface that is drawn with
     * drawAttachScreenFrame.
     */
    public void addAttachedMediaCodecSurface(Surface attachedMediaCodecSurface) {
        DebugLog.e(TAG, "addAttachedMediaCodecSurface");

        synchronized (mActiviteSyncObject) {
            if (mAttachedMediaCodecSurface == attachedMediaCodecSurface) {
                return;
            }
            mAttachedMediaCodecSurface = attachedMediaCodecSurface;
            this.mAddAttachedCodecSurface = true;
            try {

                mActiviteSyncObject.wait(3000);
            } catch (InterruptedException ex) {

            }
        }
    }

    /**
     * Runs on the render thread inside the command phase. Any previous manager is released before
     * a new one is built on the given surface with mEGLContext passed in.
     */
    private void addMediaCodecSurface_l(Surface mediaCodecSurface) {
        DebugLog.e(TAG, "addMediaCodecSurface_l");
        synchronized (mActiviteSyncObject) {
            if (mediaCodecSurface != null) {
                if (mCodecSurfaceManager != null) {
                    mCodecSurfaceManager.release();
                    mCodecSurfaceManager = null;
                }

                mCodecSurfaceManager = new CodecSurfaceManager(mediaCodecSurface, 2, mEGLContext, null);
            } else {
                mSoftCodec = true;
            }

            mAddCodecSurface = false;
        }
    }

    private void addAttachedMediaCodecSurface_l(Surface attachedMediaCodecSurface) {
        DebugLog.e(TAG, "addAttachedMediaCodecSurface_l");
        synchronized (mActiviteSyncObject) {
            if (attachedMediaCodecSurface != null) {
                if (mAttachedCodecSurfaceManager != null) {
                    mAttachedCodecSurfaceManager.release();
                    mAttachedCodecSurfaceManager = null;
                }
                mAttachedCodecSurfaceManager = new CodecSurfaceManager(attachedMediaCodecSurface, 2, mEGLContext, null);
            }

            mAddAttachedCodecSurface = false;
        }
    }

    /**
     * The field is cleared here so that a later add of the same Surface is not skipped by the
     * identity check in addMediaCodecSurface.
     */
    public void removeMediaCodecSurface() {
        DebugLog.e(TAG, "removeMediaCodecSurface");
        synchronized (mActiviteSyncObject) {
            this.mRemoveCodecSurface = true;
            mMediaCodecSurface = null;
            try {

                mActiviteSyncObject.wait(3000);
            } catch (InterruptedException ex) {

            }
        }
    }

    public void removeAttachedMediaCodecSurface() {
        DebugLog.e(TAG, "removeAttachedMediaCodecSurface");
        synchronized (mActiviteSyncObject) {
            this.mRemoveAttachedCodecSurface = true;
            mAttachedMediaCodecSurface = null;
            try {

                mActiviteSyncObject.wait(3000);
            } catch (InterruptedException ex) {

            }
        }
    }

    private void removeAttachedMediaCodecSurface_l() {
        DebugLog.e(TAG, "removeAttachedMediaCodecSurface_l");
        synchronized (mActiviteSyncObject) {
            if (mAttachedCodecSurfaceManager != null) {
                mAttachedCodecSurfaceManager.release();
                mAttachedCodecSurfaceManager = null;
            }
            mRemoveAttachedCodecSurface = false;
        }
    }

    /**
     * Also leaves soft-codec mode, so drawImage stops the output-frame path and take() returns
     * null.
     */
    private void removeMediaCodecSurface_l() {
        DebugLog.e(TAG, "removeMediaCodecSurface_l");
        synchronized (mActiviteSyncObject) {
            if (mCodecSurfaceManager != null) {
                mCodecSurfaceManager.release();
                mCodecSurfaceManager = null;
            }
            mRemoveCodecSurface = false;
            mSoftCodec = false;
        }
    }

    public void setFrameRateUpdataListener(FrameRateUpdateListener frameRateUpdataListener) {
        mFrameRateUpdataListener = frameRateUpdataListener;
    }

    public interface FrameRateUpdateListener {
        void frameRateUpdate(int iFrameRate);

        void frameRateUpdateInfo(String key, int iVal);
    }

    /**
     * Clamps to 1..30 and stores the value as the encoder pacing rate: for example 60 becomes 30,
     * 0 or a negative value becomes 20, and 25 stays 25.
     */
    public void setRenderFrameRate(int iFrameRate) {
        mEncoderFrameRate = iFrameRate;
        if (mEncoderFrameRate > 30) {
            mEncoderFrameRate = 30;
        }
        if (mEncoderFrameRate <= 0) {
            mEncoderFrameRate = 20;
        }
    }

    /**
     * Same clamping as setRenderFrameRate, plus the drop flag. drawImage rewrites that flag by its
     * own pacing check on each drawn frame.
     */
    public void setEncoderFrameRate(int iFrameRate, boolean drop) {
        mEncoderFrameRate = iFrameRate;
        if (mEncoderFrameRate > 30) {
            mEncoderFrameRate = 30;
        }
        if (mEncoderFrameRate <= 0) {
            mEncoderFrameRate = 20;
        }
        mDropFrame = drop;
    }

    public void setCameraID(int cameraID) {
        mCameraID = cameraID;
    }

    /**
     * Detaches the face-detect target first, so FrameInfo stops reaching the previous filter, then
     * queues the switch.
     */
    public synchronized void selectFilter(Context context, BaseGlFilter filter) {
        mFaceDetectFilter = null;
        switchFilterTo(context, filter);
    }

    /**
     * A filter that does not implement RecordListener still becomes the drawn filter, but the
     * previous face-detect target is kept.
     */
    public synchronized void selectDetectFilter(Context context, BaseGlFilter filter) {
        if (filter == mFaceDetectFilter) {
            return;
        }
        if (filter instanceof RecordListener) {
            mFaceDetectFilter = (RecordListener) filter;
        }
        switchFilterTo(context, filter);
    }

    public synchronized void addFilterToDestory(BaseGlFilter filter) {
        synchronized (mActiviteSyncObject) {
            try {
                if (mTextureRender != null) {
                    mTextureRender.addFilterToDestory(filter);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns at once if the filter is already selected. Otherwise it posts the filter and waits
     * without a timeout until the render thread applies it in selectFilter_l.
     */
    public void switchFilterTo(Context context, BaseGlFilter filter) {
        DebugLog.e(TAG, "selectFilter" + filter);
        if (filter == mFilterWrap) {
            return;
        }
        synchronized (mActiviteSyncObject) {
            try {
                mFilterWrap = filter;
                mNeedSetFilter = true;
                mActiviteSyncObject.wait();
            } catch (InterruptedException ex) {
            }
        }
    }


    /**
     * Called from updateYUV while the frame lock is held.
     */
    public void updateInfo(FrameInfo info) {
        if (null != mFaceDetectFilter) {
            mFaceDetectFilter.setMMCVInfo(info);
        }
    }

    /**
     * Runs on the render thread. The flag is cleared even when no renderer exists yet, so such a
     * request is not retried unless a different filter is selected later.
     */
    private void selectFilter_l() {
        if (mTextureRender != null && mFilterWrap != null) {
            mTextureRender.selectFilter(mFilterWrap);
        }
        mNeedSetFilter = false;
    }

    /**
     * Resets the error code so getLastErr after return reflects this activation. A changed or null
     * target forces a new EGL setup, and the caller waits up to 3 s for the render thread to
     * perform it.
     */
    public synchronized void activiteSurface(Object screenSurface) {
        mLastError = 0;
        DebugLog.d(TAG, "activiteSurface" + screenSurface);
        synchronized (mActiviteSyncObject) {
            try {
                if ((mScreenSurface != screenSurface) || screenSurface == null) {
                    this.mNeedActiveSurface = true;
                }
                mScreenSurface = screenSurface;
                mActiviteSyncObject.wait(3000);
            } catch (InterruptedException ex) {
            }
        }
    }

    public void setScreenInputAngle(int angle) {
        if (mTextureRender != null) {
            mTextureRender.setScreenInputAngle(angle);
        }
    }

    /**
     * For capture type 2 this discards the pending-frame flag, without taking the frame lock,
     * before the renderer is told about the new camera geometry.
     */
    public void updateCamera(int shouldMirror, int cameraID, boolean degress, int previewWidth, int previewHeight, int left, int right, int bottom) {
        if (mTextureRender != null) {
            if (mCaptureType == 2) {
                mFrameAvailable = false;
            }
            mTextureRender.updateCamera(shouldMirror, cameraID, degress, previewWidth, previewHeight, left, right, bottom);
        }
    }

    /**
     * Owns every GL call. Each iteration first applies queued commands under mActiviteSyncObject,
     * then waits up to 40 ms for a frame under mFrameSyncObject, then checks the exit flag.
     */
    private class RenderThread extends Thread {

        volatile boolean isRecording = false;
        final int TIMEOUT_MS = 40;
        long now;
        long oldnow;
        long count = 0;
        int frameCount = 0;
        int totalTime = 0;

        MomoSurface owner;

        RenderThread(MomoSurface owner, String name) {
            super(name);
            this.owner = owner;
        }

        @Override
        public void run() {
            // Wakes the constructor, which holds mThreadSyncObject and is waiting on it.
            synchronized (mThreadSyncObject) {
                mThreadSyncObject.notifyAll();
            }
            mloop:
            do {
                synchronized (mActiviteSyncObject) {
                    if (mNeedActiveSurface) {
                        activiteSurface_l();
                        // Sets the clear colour to opaque black. If a window surface exists, the
                        // buffers are swapped once after re-activation.
                        GLES20.glClearColor(0, 0, 0, 1);

                        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
                            mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                        }
                    }

                    if (mNeedSetFilter) {
                        selectFilter_l();
                    }

                    if (mAddCodecSurface) {
                        addMediaCodecSurface_l(mMediaCodecSurface);
                        isRecording = true;
                    }

                    if (mAddAttachedCodecSurface) {
                        addAttachedMediaCodecSurface_l(mAttachedMediaCodecSurface);
                    }

                    if (mRemoveCodecSurface) {
                        removeMediaCodecSurface_l();
                        isRecording = false;
                    }

                    if (mRemoveAttachedCodecSurface) {
                        removeAttachedMediaCodecSurface_l();
                    }

                    // Wakes every waiting control call, including those whose own flags were not
                    // set, such as the soft-listener calls.
                    mActiviteSyncObject.notifyAll();
                }

                synchronized (mFrameSyncObject) {
                    if (!mFrameAvailable) {
                        try {
                            // The timed wait lets the command phase run roughly every 40 ms even
                            // when no frames arrive.
                            mFrameSyncObject.wait(40);
                        } catch (InterruptedException ie) {
                        }
                    }

                    if (mFrameAvailable) {

                        // Each source is uploaded only if present, so a frame may update from the
                        // YUV planes, a bitmap and a screen texture in the same pass.
                        if (mYByteBuffer != null && mUVByteBufer != null) {
                            mTextureRender.updatePipLine(mYByteBuffer, mUVByteBufer);
                        }
                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mTextureRender.updatePipLineBitmap(mBitmap);
                        }
                        if (mSurfaceTextureScreen != null && mTextIDScreen != -1) {
                            mTextureRender.updatePipLineScreen(mSurfaceTextureScreen, mTextIDScreen);
                        }
                        // For capture types 1 and 2 the frame is drawn to the pbuffer instead of
                        // the window.
                        if (mCaptureType == 1
                                || mCaptureType == 2) {
                            mNeedRending = false;
                        }
                        drawImage();
                        mFrameAvailable = false;
                        frameCount++;

                        // Frame timestamps are in microseconds. The first three frames of each
                        // window are not measured, so the interval from oldnow = 0 is never
                        // counted.
                        now = System.nanoTime() / 1000;

                        if (frameCount > 3) {
                            totalTime += now - oldnow;
                            count++;
                        }

                        // On the 21st frame the window holds 18 intervals. For example, an average
                        // of 50000 µs gives mRenderFRate = 1000000/50000 + 1 = 21 and mRenderTime
                        // = 1000/21 = 47 ms. The counters are then reset to start a new window.
                        if (frameCount > 20) {
                            long avg = totalTime / count;
                            if (avg > 0) {
                                mRenderFRate = (int) (1000000 / avg + 1);
                            }

                            if (mRenderFRate > 0) {
                                mRenderTime = 1000 / mRenderFRate;
                            }

                            DebugLog.e(TAG, "Actual mRenderTime: " + mRenderTime + ";RenderFRate:" + mRenderFRate);
                            count = 0;
                            oldnow = 0;
                            now = 0;
                            totalTime = 0;
                            frameCount = 0;
                        }

                        oldnow = now;
                    }
                }
                if (mRenderShouldExit) {
                    break mloop;
                }
            } while (true);

            // Teardown runs on this thread while the context still exists, so the filter and
            // renderer are released before their GL context is destroyed.
            if (mFilterWrap != null) {
                mFilterWrap.destroy();
                mFilterWrap = null;
            }

            if (mTextureRender != null) {
                mTextureRender.release();
                mTextureRender = null;
            }

            if (mYByteBuffer != null) {
                mYByteBuffer.clear();
                mYByteBuffer = null;
            }

            if (mUVByteBufer != null) {
                mUVByteBufer.clear();
                mUVByteBufer = null;
            }

            if (mYTextureByteBuffer != null) {
                mYTextureByteBuffer.clear();
                mYTextureByteBuffer = null;
            }

            if (mUVTextureByteBufer != null) {
                mUVTextureByteBufer.clear();
                mUVTextureByteBufer = null;
            }

            if (mCodecSurfaceManager != null) {
                mCodecSurfaceManager.release();
                mCodecSurfaceManager = null;
            }

            if (mAttachedCodecSurfaceManager != null) {
                mAttachedCodecSurfaceManager.release();
                mAttachedCodecSurfaceManager = null;
            }

            if (null != mEGL) {
                mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
                mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);


                // The context is unbound before it is destroyed, and only when it is current on
                // this thread.
                if (mEGL.eglGetCurrentContext().equals(mEGLContext)) {
                    mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                }

                mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
                mEGL.eglTerminate(mEGLDisplay);
                mEGL = null;
            }
            mScreenSurface = null;
            // Wakes any control call still waiting so it can return after shutdown.
            synchronized (mActiviteSyncObject) {
                mActiviteSyncObject.notifyAll();
            }
        }
    }

    public void clearScreenColor(float red, float green, float blue, float alpha, boolean recycle) {
        if (mTextureRender != null) {
            mTextureRender.clearScreenColor(red, green, blue, alpha, recycle);
        }
    }

    /**
     * The thread leaves its loop after the current iteration, at most one 40 ms wait plus a draw.
     * If the join is interrupted, the thread is interrupted instead. The producer Surface is
     * released only afterwards. Exceptions and Errors are swallowed.
     */
    public synchronized void release() {
        DebugLog.d(TAG, "release");
        mNeedRending = false;
        try {
            if (mRenderThread != null) {
                mRenderShouldExit = true;
                try {
                    mRenderThread.join();
                } catch (InterruptedException ee) {
                    mRenderThread.interrupt();
                }
                mRenderThread = null;
            }

            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        if (mWaterMark != null && !mWaterMark.isRecycled()) {
            mWaterMark.recycle();
            mWaterMark = null;
        }
        mSurfaceTexture = null;
        mMediaCodecSurface = null;
        mSoftCodec = false;
        // Releases all queued software frames and nulls the queue; from then on take() returns
        // null.
        clear();
        // The thread has already destroyed these EGL objects; only the handles are reset here.
        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLSurface = EGL10.EGL_NO_SURFACE;
        mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
        mEGL = null;
        mFaceDetectFilter = null;
    }

    /**
     * If eglSetup throws because no config matches, mNeedActiveSurface stays true, so activation
     * is retried on every later loop. A null target binds the pbuffer and disables display
     * rendering. The renderer is created here on first activation, while a context is bound.
     */
    private void activiteSurface_l() {

        try {
            eglSetup(mScreenSurface);
        } catch (IllegalArgumentException ee) {
            DebugLog.d(TAG, "activiteSurface_l eglSetup exception");
            mNeedRending = false;
            setLastErr(-1);
            return;
        }

        if (mScreenSurface == null) {
            makeUnCurrent();
            mNeedRending = false;
        } else {
            makeCurrent();
            mNeedRending = true;
        }
        setup();
        mNeedActiveSurface = false;
    }


    /**
     * Returns the first config whose depth and stencil sizes read as non-negative (0 when the
     * query fails) and whose RGBA sizes are all exactly 8, or null if none matches.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig configs[]) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config,
                    EGL14.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config,
                    EGL14.EGL_STENCIL_SIZE, 0);
            if ((d >= 0) && (s >= 0)) {
                int r = findConfigAttrib(egl, display, config,
                        EGL14.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,
                        EGL14.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,
                        EGL14.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,
                        EGL14.EGL_ALPHA_SIZE, 0);

                if (r == 8 && g == 8 && b == 8 && a == 8) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when eglGetConfigAttrib fails; otherwise returns the value it wrote
     * into mValue.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                 EGLConfig config, int attribute, int defaultValue) {
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    }

    /**
     * The display, config arrays and context are created once and kept across re-activations, so
     * renderer textures survive a surface switch. Only the window surface, and on the offscreen
     * path the pbuffer, are rebuilt. Most failures only set mLastError; an empty config list
     * throws instead.
     */
    private void eglSetup(Object screenSurface) {
        if (null == mEGL) {
            mEGL = (EGL10) EGLContext.getEGL();
        }
        // Any current window surface is destroyed and unbound first, on both paths, so a new
        // target or the pbuffer can take its place.
        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (!mEGL.eglInitialize(mEGLDisplay, null)) {
                mLastError = -1;
                return;
            }
        }

        if (null == mConfigs) {
            mConfigs = new EGLConfig[1];
        }
        if (null == mNumConfigs) {
            mNumConfigs = new int[1];
        }

        EGLConfig config;


        if (null != screenSurface) {
            // Two-pass query: the first call with a null array only counts matches, and the second
            // fills an array of exactly that size.
            if (!mEGL.eglChooseConfig(mEGLDisplay, mAttribList, null, 0, mNumConfigs)) {
                mLastError = -1;
                return;
            }

            int numConfigs = mNumConfigs[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            mEGL.eglChooseConfig(mEGLDisplay, mAttribList, configs, numConfigs, mNumConfigs);
            config = chooseConfig(mEGL, mEGLDisplay, configs);
        } else {
            if (!mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList, null, 0, mNumConfigs)) {
                mLastError = -1;
                return;
            }

            int numConfigs = mNumConfigs[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList, configs, numConfigs, mNumConfigs);
            config = chooseConfig(mEGL, mEGLDisplay, configs);
        }

        // The context is created only once, with the config chosen during the first setup.
        if (mEGLContext == EGL10.EGL_NO_CONTEXT) {

            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, config, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("eglCreateContext");
            if (mEGLContext == null) {
                mLastError = -1;
                return;
            }
        }

        if (null != screenSurface) {
            if (mEGLSurface == EGL10.EGL_NO_SURFACE) {
                mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, config, screenSurface, null);
                checkEglError("eglCreateWindowSurface");

                if (mEGLSurface == null) {
                    mLastError = -1;
                    return;
                }
            }

            // The queried size lets makeCurrent skip binding a surface that reports zero width or
            // height.
            mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL14.EGL_HEIGHT, mScreenHight);
            mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL14.EGL_WIDTH, mScreenWidth);

            DebugLog.d(TAG, "mEGLSurface width = " + mScreenWidth[0] + ";mEGLSurface hight =" + mScreenHight[0]);
        } else {
            // The pbuffer is always recreated, so it picks up the current mOutImgW by mOutImgH
            // size, 352x640 by default.
            if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE) {
                mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);
                mEGLDumpSurface = EGL10.EGL_NO_SURFACE;

            }

            mSurfaceAttribs[1] = mOutImgW;
            mSurfaceAttribs[3] = mOutImgH;
            DebugLog.d(TAG, "mEGLDumpSurface width = " + mSurfaceAttribs[1] + ";mEGLDumpSurface hight =" + mSurfaceAttribs[3]);

            if (mEGLDumpSurface == EGL10.EGL_NO_SURFACE) {
                mEGLDumpSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, config, mSurfaceAttribs);
                checkEglError("eglCreatePbufferSurface");
                if (mEGLDumpSurface == null) {
                    mLastError = -1;
                    return;
                }
            }
        }
    }

    /**
     * Creates the renderer only once. Its SurfaceTexture is wrapped in the Surface that getSurface
     * returns to producers, and a failure there sets mLastError.
     */
    private void setup() {
        if (mTextureRender == null) {
            mTextureRender = new TextureRender(new RenderConfig(), mVideoQuality, mCaptureType);
            mTextureRender.surfaceCreated();
            DebugLog.d(TAG, "textureID=" + mTextureRender.getTextureId());
            try {
                mSurfaceTexture = mTextureRender.getSurfaceTexture();
                mSurface = new Surface(mSurfaceTexture);
            } catch (Surface.OutOfResourcesException e) {
                mLastError = -1;
            }
        }
    }

    /**
     * Binds the window surface only when it exists and has a non-zero size; otherwise the current
     * binding is left as it is.
     */
    private void makeCurrent() {
        if (mEGL == null) {
            mLastError = -1;
            return;
        }

        checkEglError("before makeCurrent");
        if (mEGLSurface != EGL10.EGL_NO_SURFACE && mScreenHight[0] != 0 && mScreenWidth[0] != 0) {
            if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                mLastError = -1;
                return;
            }
        }
    }

    /**
     * Binds the context to the offscreen pbuffer rather than unbinding it, so GL work can continue
     * without a window.
     */
    private void makeUnCurrent() {
        if (mEGL == null) {
            mLastError = -1;
            return;
        }
        checkEglError("before makeUnCurrent");

        if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE) {
            if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLDumpSurface, mEGLDumpSurface, mEGLContext)) {
                mLastError = -1;
                return;
            }
        }
    }

    public int getLastErr() {
        return mLastError;
    }

    public void setLastErr(int error) {
        mLastError = error;
    }

    public Surface getSurface() {
        return mSurface;
    }


    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Before the renderer exists, returns the screen texture id, which is 0 initially and -1 after
     * a bitmap or type-2 reset.
     */
    public int getSurfaceTextureID() {
        if (mTextureRender != null) {
            return mTextureRender.getTextureId();
        }
        return mTextIDScreen;
    }

    /**
     * Several counters below report the number of paced encoder frames. The two duration getters
     * that return 0 are not measured, and the GPU duration reports the measured mRenderTime in
     * milliseconds.
     */
    public long getVideoCaptureNum() {
        return mYUVNum;
    }

    public long getFaceDetectionCount() {
        return mYUVNum;
    }

    public long getCpuVideoProcessingCount() {
        return mYUVNum;
    }

    public long getCpuVideoProcessingDuration() {
        return 0;
    }

    public long getGpuVideoProcessingCount() {
        return mYUVNum;
    }

    public long getGpuVideoProcessingDuration() {
        return mRenderTime;
    }

    public long getFaceDetectionDuration() {
        return 0;
    }

    /**
     * Draws first, then runs the post-draw callback, so both see every frame. Only after that does
     * the pacing gate decide whether this frame also goes to the encoder surfaces and the software
     * output.
     */
    private void drawImage() {
        if (!mNeedRending) {
            makeUnCurrent();
        } else {
            makeCurrent();
        }

        if (mTextureRender == null) {
            return;
        }
        DebugLog.e(TAG, " drawImage codec mEncoderFrameRate:" + this.mEncoderFrameRate + ", drop=" + this.mDropFrame);

        renderLoop++;
        if (!mNeedRending) {
            mTextureRender.drawFrame();
        } else {
            long renderTriger = System.currentTimeMillis();
            mTextureRender.drawFrame();
            mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
            // Averages display time over windows of up to 19 draws. On the 20th draw the sum
            // restarts from that single sample and renderLoop resets to 1.
            if (renderLoop < 20) {
                renderToDT += System.currentTimeMillis() - renderTriger;
            } else {
                renderToDT = System.currentTimeMillis() - renderTriger;
                renderLoop = 1;
            }
            DebugLog.e(TAG, " render to display use:" + renderToDT / renderLoop);
        }


        if (mPostDrawImageCallback != null) {
            mPostDrawImageCallback.postDrawImage(mTextureRender.getTextOutID());
        }

        long now = System.currentTimeMillis();
        // For example, at 20 fps the minimum spacing is 50 ms. With frames arriving every 40 ms,
        // the frame at 40 ms is skipped (40 < 50) and the one at 80 ms is forwarded, giving about
        // 12.5 fps to the encoders. At 30 fps the spacing is 33 ms by integer division.
        if ((now - mLoopBeginTriger) < (1000 / mEncoderFrameRate)) {
            mDropFrame = true;
            return;

        }
        mLoopBeginTriger = System.currentTimeMillis();
        mDropFrame = false;
        mYUVNum++;

        // Each encoder surface is made current in turn for its own draw. Both encoder surfaces add
        // their time to the same renderToCT sum.
        if (this.mCodecSurfaceManager != null) {
            long renderCTriger = System.currentTimeMillis();
            if (!this.mDropFrame) {
                mCodecSurfaceManager.makeCurrent();
                mTextureRender.drawCodecFrame();
                mCodecSurfaceManager.swapBuffers();
            }

            DebugLog.e(TAG, " render to codecSurface use:" + (System.currentTimeMillis() - renderCTriger));

            DebugLog.e(TAG, " render to codecSurface use:" + renderToCT / renderLoop);

            if (renderLoop == 1) {
                renderToCT = System.currentTimeMillis() - renderCTriger;
            } else {
                renderToCT += System.currentTimeMillis() - renderCTriger;
            }
        }


        if (this.mAttachedCodecSurfaceManager != null) {
            long renderCTriger = System.currentTimeMillis();
            if (!this.mDropFrame) {
                mAttachedCodecSurfaceManager.makeCurrent();
                mTextureRender.drawAttachScreenFrame();
                mAttachedCodecSurfaceManager.swapBuffers();
            }

            DebugLog.e(TAG, " render to codecSurface use:" + (System.currentTimeMillis() - renderCTriger));

            DebugLog.e(TAG, " render to codecSurface use:" + renderToCT / renderLoop);

            if (renderLoop == 1) {
                renderToCT = System.currentTimeMillis() - renderCTriger;
            } else {
                renderToCT += System.currentTimeMillis() - renderCTriger;
            }
        }

        mCurFrameRate = mRenderFRate;

        // The pbuffer is bound before the output-frame draw, so soft-codec rendering never touches
        // the window surface.
        if (this.mSoftCodec) {
            if (!this.mDropFrame) {
                makeUnCurrent();
                mTextureRender.drawOutputFrame();
            }
        }
        DebugLog.e(TAG, " draw and rend  use:" + (System.currentTimeMillis() - now));
    }


    public void setScreenQuality(VideoQuality videoQuality) {
        if (mTextureRender != null) {
            mTextureRender.setScreenQuality(videoQuality);
        }
    }


    /**
     * Returns only the newest queued frame and releases every older one, so a slow consumer skips
     * the backlog. It returns null when soft-codec mode is off, the queue is empty, or the queue
     * has been cleared by release.
     */
    public SavedFrames take() {

        synchronized (mFramelsLock) {
            SavedFrames savedFrames = null;
            if (mSavedFrames != null && this.mSoftCodec) {
                try {
                    savedFrames = mSavedFrames.pollLast();
                    //释放之前的
                    Iterator iterator = mSavedFrames.iterator();
                    while (iterator.hasNext()) {
                        SavedFrames frames = (SavedFrames) iterator.next();
                        frames.release();
                        iterator.remove();
                    }
                    mSavedFrames.clear();
                } catch (Exception e) {
                    return null;
                }
            }
            return savedFrames;
        }
    }

    /**
     * Called from the soft-codec output listener. After release the queue is null, and the
     * resulting exception is caught and printed.
     */
    private void putData(SavedFrames savedFrames) {
        synchronized (mFramelsLock) {
            try {
                mSavedFrames.offerLast(savedFrames);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Called only by release. It releases every queued frame and then drops the list itself.
     */
    private void clear() {
        synchronized (mFramelsLock) {
            try {
                //释放之前的
                Iterator iterator = mSavedFrames.iterator();
                while (iterator.hasNext()) {
                    SavedFrames frames = (SavedFrames) iterator.next();
                    frames.release();
                    iterator.remove();
                }
                mSavedFrames.clear();
                mSavedFrames = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drains every pending EGL error, logging each one in hex and marking the last error as -1.
     * Requires mEGL to be non-null.
     */
    private void checkEglError(String msg) {
        int error;
        while ((error = mEGL.eglGetError()) != EGL10.EGL_SUCCESS) {
            DebugLog.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            setLastErr(-1);
        }
    }

    /**
     * Average milliseconds per window draw over the current timing window, or 0 before any draw.
     */
    public int getRenderToDisplayCost() {
        int cost = 0;
        if (renderLoop != 0) {
            cost = (int) (renderToDT / renderLoop);
        }
        return cost;
    }

    /**
     * Average milliseconds spent on encoder-surface drawing over the same window, or 0 before any
     * draw.
     */
    public int getRenderToCodecSurfaceCost() {
        int cost = 0;
        if (renderLoop != 0) {
            cost = (int) (renderToCT / renderLoop);
        }
        return cost;
    }

    /**
     * EGL_NO_CONTEXT until the render thread's first activation and again after release.
     */
    public EGLContext getEglContext() {
        return mEGLContext;
    }

    /**
     * Matches the EGL value for ES 2 renderable configs. As a compile-time constant it is already
     * set when the instance attribute arrays above are initialised.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
}
