/*
 * GLSurfaceView that hosts the XE3DEngine singleton: the view sets up an OpenGL ES 2.0 surface,
 * and its renderer resizes and renders the engine on every frame. The IGameView lifecycle calls
 * are queued onto the GL thread, and a start requested before the surface exists is deferred until
 * onSurfaceCreated. gameStarted gates end, pause and resume, and a shot request is served after
 * the next rendered frame by reading the pixels back into a Bitmap for the controller.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.XESystemEventDispatcher;
import com.dorviria.xeengine.xnative.XEWindow;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.ConsoleLogger;

public class GameSurfaceView extends GLSurfaceView implements IGameView{
    private IGameController gameController;

    public void setGameController(IGameController gameController){
        this.gameController = gameController;
    }

    private boolean mMultipleTouchEnabled = true;
    private boolean bgTransparent = false;
    private boolean shouldShotAfterRender = false;
    private boolean gameStarted = false;

    private boolean isSurfaceCreated = false;

    private boolean shouldStartAfterSurfaceCreated = false;
    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameSurfaceView(Context context) {
        super(context);
        init();
    }

    private class GameRender implements Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            isSurfaceCreated = true;

            // Completes a start that engineStartGame deferred because the surface did not exist
            // yet; this runs on the GL thread, like the queued start.
            if (shouldStartAfterSurfaceCreated){
                shouldStartAfterSurfaceCreated = false;
                engineStartGame();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            XE3DEngine.getInstance().resizeWindow(width,height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The engine is resized to the view size on every frame as well, not only in
            // onSurfaceChanged.
            XE3DEngine.getInstance().resizeWindow(getWidth(),getHeight());
            XE3DEngine.getInstance().render();

            if (shouldShotAfterRender){
                shouldShotAfterRender = false;
                int width = getWidth();
                int height = getHeight();
                // A zero-sized view drops the request, because the flag has already been cleared.
                if (width==0||height==0){
                    return;
                }
                // Four bytes per RGBA pixel, so for example 1080 x 1920 needs 8,294,400 bytes.
                ByteBuffer  mPixelBuf = ByteBuffer.allocate(width * height * 4);
                mPixelBuf.position(0);
                GLES20.glReadPixels(
                        0,
                        0,
                        width,
                        height,
                        GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE,
                        mPixelBuf);

                Bitmap bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(mPixelBuf);

                // glReadPixels returns rows starting at the bottom, which the vertical scale puts
                // back into the bitmap's top-down order.
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postScale(1, -1); // 镜像垂直翻转
                matrix.postRotate(0.0f);
                Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // onShot runs on the GL thread, so any UI work with the bitmap has to be moved to
                // the main thread by the controller.
                gameController.onShot(bmp2);
            }
        }
    }

    private void init() {
        XE3DEngine.getInstance().init(getContext());

        setEGLContextClientVersion(2);
        setFocusableInTouchMode(true);
        // Red, green, blue and alpha at 8 bits each, 16-bit depth and no stencil; GLSurfaceView
        // needs this and the client version set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setZOrderOnTop(true);

        setRenderer(new GameRender());
    }

    public void setBackgroundTransparent(boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
        if (this.bgTransparent) {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        } else {
            getHolder().setFormat(PixelFormat.OPAQUE);
        }
    }

    @Override
    public void startGame() {
        // This check runs on the caller's thread; engineStartGame checks again on the GL thread,
        // where the flag is actually set.
        if (!gameStarted){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    engineStartGame();
                }
            });
        }
    }

    private void engineStartGame(){
        if (gameStarted){
            return;
        }
        if (!isSurfaceCreated){
            shouldStartAfterSurfaceCreated = true;
            return;
        }
        // Without a controller nothing starts and gameStarted stays false. The library path is set
        // before runEngine, and gameStarted is set last, so an exception from an earlier step
        // leaves the view unstarted.
        if (gameController!=null){
            ConsoleLogger.logDebug("startGame");
            XE3DEngine.getInstance().setLibraryPath(gameController.getGameResPath());
            XE3DEngine.getInstance().runEngine(getWidth(),getHeight());
            XE3DEngine.getInstance().clearBackground();
            gameController.onGameStart();
            gameStarted = true;
        }
    }


    @Override
    public void endGame() {
        if (gameStarted){
            // Cleared at once on the caller's thread, so pause and resume are ignored from here
            // on, even before the queued endEngine runs.
            gameStarted = false;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    XE3DEngine.getInstance().endEngine();
                }
            });
        }
    }

    @Override
    public void pauseGame() {
        if (gameStarted){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    XESystemEventDispatcher.callPause();
                }
            });
        }
    }

    @Override
    public void resumeGame() {
        if (gameStarted){
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    XESystemEventDispatcher.callResume();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        XEWindow window = XE3DEngine.getInstance().getWindow();
        if (window == null) {
            // Returning true in both cases consumes the whole touch sequence, even while the
            // engine has no window.
            return true;
        }
        window.handleTouchEvent(event, this);
        return true;
    }

    public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
        mMultipleTouchEnabled = multipleTouchEnabled;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }

    public void shot() {
        shouldShotAfterRender = true;
    }
}
