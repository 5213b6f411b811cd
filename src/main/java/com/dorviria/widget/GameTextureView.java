/*
 * TextureView that drives the XE3DEngine through its own EGL setup: when the surface texture
 * appears, it records the size and creates an OpenGL ES 2.0 context and window surface, made
 * current on the thread that delivers the texture callbacks. startGame then starts the engine and
 * a Handler loop that renders, swaps buffers and reposts itself with no delay. That loop runs on
 * the Looper of the thread that built the view, which has to be the same thread because the
 * context is current only there. Destroying the surface stops the loop, frees the EGL objects and
 * ends the engine.
 */
package com.dorviria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.XESystemEventDispatcher;
import com.dorviria.xeengine.xnative.XEWindow;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class GameTextureView extends TextureView implements IGameView{
    public static final String TAG = "GameTextureView";

    private GameRender gameRender;
    private IGameController gameController;

    public void setGameController(IGameController gameController){
        this.gameController = gameController;
    }

    class GameRender implements SurfaceTextureListener{
        private int width,height;
        private final static  int RENDER_MSG = 0;
        /**
         * EGL10 has no names for the ES 2 renderable bit or for the context client version
         * attribute, so their EGL values are declared here.
         */
        private final static int EGL_OPENGL_ES2_BIT = 4;
        private final static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                render();
                sendEmptyMessage(RENDER_MSG);
            }
        };

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
        private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
        private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
        @SuppressWarnings("unused")
        private GL mGL;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Stored for start(), which passes them to runEngine; calling startGame before this
            // callback would start the engine at 0 x 0 with no current context.
            this.width = width;
            this.height = height;
            initGL(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            XE3DEngine.getInstance().resizeWindow(width,height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The loop is stopped first so that no render call touches the context being
            // destroyed; returning true lets the system release the SurfaceTexture.
            mHandler.removeMessages(RENDER_MSG);

            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;

            XE3DEngine.getInstance().endEngine();

            return true;
        }

        /**
         * Nothing to do here: frames are driven by the Handler loop, not by texture updates.
         */
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * Without a controller nothing starts; with one, the engine is configured and started
         * before onGameStart, and the first message starts the render loop.
         */
        public void start(){
            if (gameController!=null){
                XE3DEngine.getInstance().setLibraryPath(gameController.getGameResPath());
                XE3DEngine.getInstance().runEngine(width,height);
                XE3DEngine.getInstance().clearBackground();
                gameController.onGameStart();
                mHandler.sendEmptyMessage(RENDER_MSG);
            }
        }

        private void initGL(SurfaceTexture surface) {
            mEgl = (EGL10) EGLContext.getEGL();  

            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);  
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {  
                throw new RuntimeException("eglGetdisplay failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));  
            }  

            int versions[] = new int[2];  
            if (!mEgl.eglInitialize(mEglDisplay, versions)) {  
                throw new RuntimeException("eglInitialize failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));  
            }  

            // Asks for 32-bit color with 8 bits per channel, a 24-bit depth buffer, ES 2 rendering
            // and window surfaces; only the first matching config is taken.
            int configsAttr[] = { EGL10.EGL_BUFFER_SIZE, 32, EGL10.EGL_DEPTH_SIZE,  
                    24, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,  
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE }; 
  
            int[] num_config = new int[1];  

            EGLConfig configs[] = new EGLConfig[1];  
            if (!mEgl.eglChooseConfig(mEglDisplay, configsAttr, configs, 1, num_config)) {  
                throw new RuntimeException("eglChooseConfig failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));  
            }  

            // Requests an ES 2.0 context; without this attribute EGL creates an ES 1.x context.
            final int attrib_list[] = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };  
  
     
            mEglContext = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, attrib_list);  

            
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], surface, null);  

            // A failure of either object is reported with the current EGL error, with a separate
            // message when the SurfaceTexture cannot serve as a native window.
            if (mEglSurface == EGL10.EGL_NO_SURFACE  
                    || mEglContext == EGL10.EGL_NO_CONTEXT) {  
                int error = mEgl.eglGetError();  
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {  
                    throw new RuntimeException("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. " );  
                }  
                throw new RuntimeException("eglCreateWindowSurface failed : "  
                        + GLUtils.getEGLErrorString(error));  
            }  

            // eglMakeCurrent binds the context to the calling thread, which is why render() has to
            // run on this same thread.
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface,  
                    mEglContext)) {  
                throw new RuntimeException("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()));  
            }  

            mGL = mEglContext.getGL();  
        }  

        public void render() {
            // The director is resized to the view size on every frame before rendering, and
            // eglSwapBuffers then presents the frame on the texture.
            XE3DEngine.getInstance().getDirector().resizeWindow(getWidth(), getHeight());
            XE3DEngine.getInstance().getDirector().render();

            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        }
    }

    public GameTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameTextureView(Context context) {
        super(context);
        init();
    }

    private boolean mMultipleTouchEnabled = true;

    private void init() {
        setFocusableInTouchMode(true);

        gameRender = new GameRender();
        setSurfaceTextureListener(gameRender);

        XE3DEngine.getInstance().init(getContext());
    }

    public void setBackgroundTransparent(boolean transparent){
        setOpaque(!transparent);
    }

    @Override
    public void startGame(){
        Log.d(TAG, "startGame: ");
        gameRender.start();
    }

    @Override
    public void endGame(){
      // Stops the loop and ends the engine but keeps the EGL context and surface, which only
      // onSurfaceTextureDestroyed frees.
      gameRender.mHandler.removeMessages(GameRender.RENDER_MSG);
      XE3DEngine.getInstance().endEngine();
    }

    @Override
    public void pauseGame(){
        // Unlike GameSurfaceView, this and resumeGame call the dispatcher directly on the calling
        // thread, with no check that a game has started.
        XESystemEventDispatcher.callPause();
    }

    @Override
    public void resumeGame(){
        XESystemEventDispatcher.callResume();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        XEWindow window = XE3DEngine.getInstance().getWindow();
        if (window == null) {
            return true;
        }
        window.handleTouchEvent(event,this);
        return true;
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }

    /**
     * getBitmap copies the current frame of the surface texture; it is null before the surface
     * is available.
     */
    public Bitmap shot(){
        return getBitmap();
    }

}
