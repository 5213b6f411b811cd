/*
 * Renders a still Bitmap through a BitmapSourceFilter on MessageLoop's thread and can redraw it on
 * a fixed timer. setBitmap stores the bitmap on the caller's thread and posts a command, so the
 * loop thread always applies the latest one stored. In timer mode a java.util.Timer calls
 * requestRender every 1000/fps milliseconds from its own thread. The timer is started on start or
 * resume and cancelled on stop or pause. The frame callback gets render-size and data events
 * posted through the same queue.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.galravan.mdlog.MDLog;

import java.util.Timer;
import java.util.TimerTask;

public class BitmapRenderer extends MessageLoop {

    private BitmapSourceFilter renderer;
    private Bitmap bitmap;
    private Timer timer;
    private Listeners.FrameCallback callback;
    private int renderMode;
    /**
     * Fixed at 25, so timer mode redraws every 1000 / 25 = 40 ms.
     */
    private int fps = 25;
    private int frameInterval = 0;
    public static final int RENDER_MODE_TIMER = 1;
    public static final int RENDER_MODE_COUNTER = 2;
    private static final int MSG_UPDATE_BITMAP = 1;
    private static final int MSG_INIT_BITMAP = 2;
    private static final int MSG_DATA = 3;


    public BitmapRenderer(String name) {
        super(name);
        // No render target at construction; one is expected to be set later through MessageLoop.
        setRenderTarget(null);
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        if (renderMode == RENDER_MODE_TIMER) {
            // frameInterval is computed only here, so setRenderMode must come before start or
            // resume for the timer to use this interval.
            frameInterval = 1000 / fps;
        } else if (renderMode == RENDER_MODE_COUNTER) {
            MDLog.i(MediaConstants.LOG_TAG, "Set render mode to COUNTER");
        }
    }

    public void setBitmap(Bitmap bmp) {
        MDLog.i(MediaConstants.LOG_TAG, "post update  bitmap command bmp is " + (bmp == null ? "null" : "not null"));
        this.bitmap = bmp;

        // Only a signal is posted; if setBitmap is called twice before the loop runs, both
        // commands apply the second bitmap.
        postCommand(MSG_UPDATE_BITMAP);
    }

    public void setCallback(Listeners.FrameCallback callback) {
        this.callback = callback;
    }

    public void postInit() {
        postCommand(MSG_INIT_BITMAP);
    }

    public void postData(Object data) {
        postCommandWithData(MSG_DATA, data);
    }


    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);

        switch (msg.what) {
            case MSG_UPDATE_BITMAP:
                onUpdateBitmap();
                break;
            case MSG_INIT_BITMAP:
                onInitBitmap();
                break;
            case MSG_DATA:
                onData(msg.obj);
                break;
        }
    }


    @Override
    protected void onPrepare() {
        if (renderer == null) {
            renderer = new BitmapSourceFilter();
            // Created once on the loop thread and installed as the input render, so later bitmap
            // updates have a filter to receive them.
            renderer.reInitialize();
            setInputRender(renderer);
        }
    }

    protected void onUpdateBitmap() {
        MDLog.i(MediaConstants.LOG_TAG, "handle update bitmap");
        // A bitmap set before onPrepare is applied only on a later update command, because the
        // filter does not exist yet.
        if (renderer != null && bitmap != null) {
            renderer.setBitmap(bitmap);
        }
    }

    protected void onInitBitmap() {
        MDLog.i(MediaConstants.LOG_TAG, "handle init bitmap");
        if (callback != null) {
            callback.onInitRenderSize();
        }
    }

    protected void onData(Object data) {
        if (callback != null) {
            callback.onMessage(data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }


    @Override
    protected void onPause() {
        stopTimer();
    }

    @Override
    protected void onResume() {
        startTimer();
    }

    long lastFrameTime = 0;

    /**
     * Called on the timer's thread; the log shows the real gap since the last tick, which can
     * drift from frameInterval.
     */
    protected void onTimerTick() {
        MDLog.i(MediaConstants.LOG_TAG, "post render target by timer , timer cycle is " + (System.currentTimeMillis() - lastFrameTime));
        lastFrameTime = System.currentTimeMillis();
        requestRender();
    }

    public int getRenderMode() {
        return renderMode;
    }

    private void startTimer() {
        // Nothing starts in counter mode, and the null check keeps a resume after start from
        // scheduling a second timer.
        if (renderMode == RENDER_MODE_TIMER) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                }, 0, frameInterval);
            }
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared and startTimer builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
