package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * A render loop on its own thread. Every control call is posted to the loop and runs there in
 * order: commands (postCommand...) reach processMessage, the loop's own steps run as tasks. The
 * loop holds one EGL context (made by initEglHolder), an input renderer (currentRender) that feeds
 * the filter, and one output renderer per attached surface, drawn into the surface's own EGL core
 * that shares the loop's context.
 */
public class MessageLoop {
    private static final int MSG_RENDER = -1;

    protected EglCore eglCore;
    protected TextOutput currentRender;
    private BaseGlFilter filter;
    private final Map<Object, AspectFitRenderer> outputs = new HashMap<>();
    private final Map<Object, EglCore> outputCores = new HashMap<>();
    private Object renderTarget;
    private PixelSize size;
    private Listeners.RenderCallback renderCallback;
    private Listeners.StateCallback stateCallback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private volatile boolean locked;
    /** Time of the next frames in ms; -1 means the wall clock. */
    private volatile long frameTime = -1;
    private final HandlerThread thread;
    private final Handler handler;

    public MessageLoop(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RENDER) {
                    renderFrame();
                } else {
                    processMessage(msg);
                }
            }
        };
    }

    /** Commands posted with postCommand... arrive here, on the loop thread. */
    protected void processMessage(Message msg) {
    }

    protected void postCommand(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    protected void postCommandWithData(int what, Object data) {
        handler.sendMessage(handler.obtainMessage(what, data));
    }

    protected void postCommandWithArgs(int what, Object[] args) {
        handler.sendMessage(handler.obtainMessage(what, args));
    }

    protected void runOnLoop(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** Makes the loop's EGL context: an offscreen one of its own. */
    protected void initEglHolder() {
        if (eglCore == null) {
            eglCore = new EglCore();
            eglCore.create();
        }
    }

    protected void onPrepare() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    /** Draws one frame of the input; subclasses with another source override it. */
    protected void onRender() {
        if (currentRender != null) {
            currentRender.markAsDirty();
            currentRender.onDrawFrame();
        }
    }

    protected void onRelease() {
    }

    protected void setInputRender(TextOutput render) {
        currentRender = render;
        link();
    }

    public void setRenderCallback(Listeners.RenderCallback callback) {
        renderCallback = callback;
    }

    public void setStateCallback(Listeners.StateCallback callback) {
        stateCallback = callback;
    }

    /** The surface the loop shows its frames on; null for none. */
    public void setRenderTarget(final Object target) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (renderTarget != null && renderTarget != target) {
                    removeOutput(renderTarget);
                }
                renderTarget = target;
                if (target != null && !outputs.containsKey(target)) {
                    addOutput(target, new AspectFitRenderer());
                }
            }
        });
    }

    public void setSurface(Object surface) {
        setRenderTarget(surface);
    }

    public void attachSurface(final Object surface) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (surface != null && !outputs.containsKey(surface)) {
                    addOutput(surface, new AspectFitRenderer());
                }
            }
        });
    }

    public void detachSurface(final Object surface) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                removeOutput(surface);
                if (surface == renderTarget) {
                    renderTarget = null;
                }
            }
        });
    }

    /** Draws on surface (attaching it if needed) at size, or at the loop's size when size is null. */
    public void startRender(final Object surface, final PixelSize size) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (surface == null) {
                    return;
                }
                if (!outputs.containsKey(surface)) {
                    addOutput(surface, new AspectFitRenderer());
                }
                PixelSize s = size != null ? size : MessageLoop.this.size;
                if (s != null) {
                    outputs.get(surface).setRenderSize(s.getWidth(), s.getHeight());
                }
            }
        });
    }

    public void setSize(final PixelSize size) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                MessageLoop.this.size = size;
            }
        });
    }

    public void setFilter(final BaseGlFilter filter) {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                MessageLoop.this.filter = filter;
                link();
            }
        });
    }

    public void prepare() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                doPrepare();
            }
        });
    }

    public void start() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                if (!prepared) {
                    doPrepare();
                }
                started = true;
                paused = false;
                onStart();
            }
        });
    }

    public void stop() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                started = false;
                onStop();
            }
        });
    }

    public void pauseRender() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                paused = true;
                onPause();
            }
        });
    }

    public void resumeRender() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                paused = false;
                onResume();
            }
        });
    }

    public void requestRender() {
        handler.sendEmptyMessage(MSG_RENDER);
    }

    public void requestFrame() {
        requestRender();
    }

    public void setFrameTime(long timeMs) {
        frameTime = timeMs;
    }

    /** While locked, frames keep their callbacks but nothing new is drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Drops the frames requested and not drawn yet. */
    public void clear() {
        handler.removeMessages(MSG_RENDER);
    }

    /** Stops and prepares the owner's work again (onReset, then onPrepare). */
    public void reset() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                started = false;
                if (stateCallback != null) {
                    stateCallback.onReset();
                    stateCallback.onPrepare();
                }
            }
        });
    }

    /** Stops drawing and leaves the owner idle. */
    public void halt() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                started = false;
                handler.removeMessages(MSG_RENDER);
                if (stateCallback != null) {
                    stateCallback.onIdle();
                }
            }
        });
    }

    /** The owner's work is done: stops drawing and tells it to stop. */
    public void finish() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                started = false;
                if (stateCallback != null) {
                    stateCallback.onStop();
                }
            }
        });
    }

    public void release() {
        runOnLoop(new Runnable() {
            @Override
            public void run() {
                started = false;
                handler.removeMessages(MSG_RENDER);
                onRelease();
                for (Object target : outputs.keySet().toArray()) {
                    removeOutput(target);
                }
                if (currentRender != null) {
                    currentRender.destroy();
                }
                if (eglCore != null) {
                    eglCore.release();
                }
                if (stateCallback != null) {
                    stateCallback.onRelease();
                }
                thread.quitSafely();
            }
        });
    }

    /** Draws into target through renderer from now on (replacing the renderer it had). */
    protected void addOutput(Object target, AspectFitRenderer renderer) {
        removeOutput(target);
        if (eglCore == null) {
            initEglHolder();
        }
        EglCore core = new EglCore();
        core.initSub(eglCore.sharedContext, target);
        renderer.setOutputs(core, eglCore);
        if (size != null) {
            renderer.setRenderSize(size.getWidth(), size.getHeight());
        }
        outputs.put(target, renderer);
        outputCores.put(target, core);
        link();
    }

    private void removeOutput(Object target) {
        AspectFitRenderer renderer = outputs.remove(target);
        if (renderer != null) {
            renderer.destroy();
            link();
        }
        EglCore core = outputCores.remove(target);
        if (core != null) {
            core.release();
        }
    }

    private void doPrepare() {
        initEglHolder();
        eglCore.makeCurrent();
        onPrepare();
        prepared = true;
        link();
    }

    /** input -> filter (if any) -> every output. */
    private void link() {
        if (currentRender == null) {
            return;
        }
        TextOutput last = currentRender;
        currentRender.clearTargets();
        if (filter != null) {
            filter.clearTargets();
            currentRender.addTarget(filter);
            last = filter;
        }
        for (AspectFitRenderer output : outputs.values()) {
            last.addTarget(output);
        }
    }

    private void renderFrame() {
        if (!started || paused) {
            return;
        }
        try {
            if (renderCallback != null) {
                renderCallback.onRender();
            }
            if (!locked) {
                eglCore.makeCurrent();
                if (filter instanceof TimeStampReceiver) {
                    ((TimeStampReceiver) filter).setTimeStamp(frameTime >= 0 ? frameTime : System.currentTimeMillis());
                }
                onRender();
            }
            if (renderCallback != null) {
                renderCallback.onFrameDone();
            }
        } catch (RuntimeException e) {
            if (stateCallback != null) {
                stateCallback.onError(thread.getName(), -1, e.toString());
            }
        }
    }
}
