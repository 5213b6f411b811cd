/*
 * Runs a GL rendering loop on its own HandlerThread. Most public methods only wrap their arguments
 * in a Message, and RenderHandler runs them in order on that thread, so the target maps, the task
 * queue and the EGL state are changed there; pause, setFps, setTimestamp and the listener setters
 * instead write fields directly from the calling thread. The constructor queues initEgl, which
 * creates the main EglCore. Each attach then builds a per-target EglCore from that core's
 * sharedContext and can wrap it in an AspectFitRenderer registered with renderListener. Frames are
 * drawn by drawMessage, which comes from requestDraw, flushAndDraw or the Timer that runs while
 * continuous is set; FrameInfo tasks are forwarded to child threads and taken one at a time into
 * currentTask, and release tears everything down and quits the thread.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseRenderThread {
    protected EglCore eglCore;
    ImageRender renderListener;
    private EglCore sharedCore;
    private Timer timer;

    /**
     * The mode values are plain statics; the attach paths test only for equality with MODE_MAIN,
     * so any other value takes the initSub branch.
     */
    public static int MODE_MAIN = 1;
    public static int MODE_SUB = 2;
    private MessageListener messageListener;
    /**
     * destroy() walks this list on the caller's thread while the render thread adds and removes
     * entries; copy-on-write lets that walk run without a ConcurrentModificationException.
     */
    private List<BaseRenderThread> children = new CopyOnWriteArrayList<>();
    private List<EglCore> cores = new ArrayList<EglCore>();
    /**
     * Keyed by the object passed to attach, which for a child thread is the BaseRenderThread
     * itself and not its getTarget() surface.
     */
    private Map<Object, BaseGlFilter> renderers = new HashMap<>();
    private Map<Object, EglCore> coresByObject = new HashMap<>();
    /**
     * FIFO filled by dispatchTask and drained one entry per pollTask.
     */
    private LinkedList<FrameInfo> taskQueue = new LinkedList<>();
    /**
     * Keeps the last polled task after the queue empties, so the same FrameInfo is passed to
     * setMmcvInfo on every later frame until another poll succeeds.
     */
    private FrameInfo currentTask;
    private int fps = 60;
    /**
     * Integer division: at the default 60 fps this gives 16 ms, not 16.67.
     */
    private int frameInterval = 1000 / fps;
    private boolean paused = false;
    /**
     * Controls whether startTimerMessage creates a Timer and whether resume() asks for one again.
     */
    private boolean continuous = false;
    /**
     * Ensures onInitialize runs at most once, however many times releaseRender is called.
     */
    private boolean initialized = false;
    /**
     * 渲染准备相关的回调接口
     */
    public LifecycleListener lifecycleListener = null;
    /**
     * Any value of 0 or more is passed to the renderer as the frame time; a negative value makes
     * drawFrame use the wall clock.
     */
    private long timestamp = -1;
    private HandlerThread thread;
    private RenderHandler handler;

    public BaseRenderThread(String name) {
        String threadName = name;
        // A null name gets a name made unique by the current time in milliseconds.
        if (name == null) {
            threadName = "BaseRenderThread" + System.currentTimeMillis();
        }

        thread = new HandlerThread(threadName);
        // The thread has to be started before getLooper() can return its looper.
        thread.start();
        handler = new RenderHandler(thread.getLooper());
        // Queued first, so EGL setup runs before any attach message and doAttach can take
        // eglCore.sharedContext.
        handler.sendMessage(handler.obtainMessage(RenderHandler.initEglMessage));
    }

    /**
     * 添加一个渲染目标，默认使用子线程模式。
     *
     * @param object
     */
    public void attach(Object object) {
        attachWithMode(object, MODE_SUB);
    }

    /**
     * 添加一个使用主线程渲染的目标。
     *
     * @param object
     */
    public void attachMain(Object object) {
        attachWithMode(object, MODE_MAIN);
    }

    /**
     * 添加一个渲染目标，并指定渲染模式。
     *
     * @param object
     * @param mode
     */
    public void attachWithMode(Object object, int mode) {
        attachWithModeAndFlag(object, mode, true);
    }

    /**
     * 添加渲染目标，并且指定是否根据宽高比自动裁剪输出。默认自动裁剪
     *
     * @param object
     * @param mode
     * @param needCrop
     */
    public void attachWithModeAndFlag(Object object, int mode, boolean needCrop) {
        // Null targets are dropped here; the array is unpacked by position in the attachMessage
        // case.
        if (object != null) {
            Object[] args = new Object[]{object, mode, needCrop};
            handler.sendMessage(handler.obtainMessage(RenderHandler.attachMessage, args));
        }
    }

    /**
     * 添加一个渲染目标并指定SurfaceRenderer。使用子线程模式
     *
     * @param object
     * @param renderer
     */
    public void attachRenderer(Object object, BaseGlFilter renderer) {
        attachRendererWithMode(object, MODE_SUB, renderer);
    }

    /**
     * 添加一个渲染目标并指定SurfaceRenderer。使用主线程模式
     *
     * @param object
     * @param renderer
     */
    public void attachRendererMain(Object object, BaseGlFilter renderer) {
        attachRendererWithMode(object, MODE_MAIN, renderer);
    }

    /**
     * 添加一个渲染目标并指定SurfaceRenderer。并指定模式
     *
     * @param object
     * @param mode
     * @param renderer
     */
    public void attachRendererWithMode(Object object, int mode, BaseGlFilter renderer) {
        // A null object still gets posted here but is rejected in doAttachRenderer.
        if (handler != null) {
            Object[] args = new Object[]{object, mode, renderer};
            handler.sendMessage(handler.obtainMessage(RenderHandler.attachRendererMessage, args));
        }
    }


    /**
     * Only sets the flag: the timer keeps posting draws, and drawFrame still calls the lifecycle
     * callbacks but skips rendering.
     */
    public void pause() {
        paused = true;
    }

    public void detach(Object object) {
        if (object != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.detachMessage, object));
        }
    }

    public void sendSize(PixelSize size) {
        handler.sendMessage(handler.obtainMessage(RenderHandler.outputSizeMessage, size));
    }

    /**
     * 发送特定目标的渲染尺寸
     *
     * @param target
     * @param size
     */
    public void sendObjectSize(Object target, PixelSize size) {
        handler.sendMessage(handler.obtainMessage(RenderHandler.objectSizeMessage, new ObjectSize(target, size)));
    }

    /**
     * Order matters: the initMessage case runs onInitialize once, then the pauseMessage case calls
     * resume(), which clears paused, re-adds every stored renderer and restarts the timer if
     * continuous.
     */
    public void releaseRender() {
        handler.sendMessage(handler.obtainMessage(RenderHandler.initMessage));
        handler.sendMessage(handler.obtainMessage(RenderHandler.pauseMessage));
    }

    public void notifyReady() {
        handler.sendMessage(handler.obtainMessage(RenderHandler.readyMessage));
    }

    /**
     * Recurses into children on the calling thread and stops the timer, but releases no EGL
     * resources; release() does that.
     */
    public void destroy() {
        pause();
        for (BaseRenderThread renderThread : children) {
            renderThread.destroy();
        }
        handler.sendMessage(handler.obtainMessage(RenderHandler.stopTimerMessage));
    }

    public void release() {
        pause();
        // The teardown itself runs later on the render thread, after any messages queued before
        // it.
        handler.sendMessage(handler.obtainMessage(RenderHandler.releaseMessage));
    }

    public void setFps(int fps) {
        // A zero fps is ignored, which keeps the division below from dividing by zero. For
        // example, 30 gives an interval of 33 ms.
        if (fps != 0) {
            this.fps = fps;
            this.frameInterval = 1000 / this.fps;
            this.continuous = true;
            // If a timer already exists, the startTimerMessage case does nothing, so the new
            // interval is used only once the timer has been stopped and started again.
            handler.sendMessage(handler.obtainMessage(RenderHandler.startTimerMessage));
        }
    }

    public void requestDraw() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.drawMessage));
        }
    }

    public EglCore getSharedCore() {
        return sharedCore;
    }

    public void setSharedCore(EglCore sharedCore) {
        this.sharedCore = sharedCore;
    }

    public void queueTask(FrameInfo task) {
        handler.sendMessage(handler.obtainMessage(RenderHandler.queueTaskMessage, task));
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }


    /**
     * Message codes for each request; handleMessage runs them one at a time on the render thread's
     * looper.
     */
    private class RenderHandler extends Handler {
        final static int attachMessage = 1;
        final static int detachMessage = 2;
        final static int drawMessage = 4;
        final static int postMessage = 5;
        final static int queueTaskMessage = 6;
        final static int releaseMessage = 7;
        final static int pauseMessage = 8;
        final static int stopTimerMessage = 9;
        final static int startTimerMessage = 16;
        final static int readyMessage = 17;
        final static int outputSizeMessage = 18;
        final static int objectSizeMessage = 19;
        final static int initMessage = 21;
        final static int rendererDetachMessage = 22;
        final static int pollTaskMessage = 23;
        final static int initEglMessage = 24;
        final static int attachRendererMessage = 25;


        RenderHandler(Looper looper) {
            super(looper);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case attachRendererMessage: {
                    Object[] args = (Object[]) msg.obj;
                    Object target = args[0];
                    int mode = (int) args[1];
                    doAttachRenderer(target, mode, (BaseGlFilter) args[2]);
                    break;
                }
                case initEglMessage: {
                    initEgl();
                    break;
                }
                case attachMessage: {
                    Object[] args = (Object[]) msg.obj;
                    Object obj = args[0];
                    int mode = (int) args[1];
                    boolean needCrop = (boolean) args[2];
                    // The boolean is turned into 1 or 0, the form doAttach tests.
                    doAttach(obj, mode, needCrop ? 1 : 0);
                    break;
                }

                case detachMessage:
                    detachObject(msg.obj);
                    break;

                case drawMessage:
                    // Exceptions from a frame are caught and printed, so one failed draw does not
                    // end the looper thread.
                    try {
                        drawFrame();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;

                case postMessage: {

                /*这个消息通过引用进行传递，切忌进行修改*/
                    if (messageListener != null) {
                        messageListener.handle(msg);
                    }
                     /*这个消息通过新对象传递，如果这个消息中带有引用，可以修改*/
                    Message message = new Message();
                    message.what = msg.arg1;
                    message.arg1 = msg.arg2;
                    message.obj = msg.obj;
                    onMessage(message);
                    break;
                }
                case queueTaskMessage: {
                    dispatchTask(msg.obj);
                    break;
                }

                case releaseMessage:
                    doRelease();
                    break;

                case pauseMessage:
                    // Clears paused and re-adds the stored renderers; see resume().
                    resume();
                    break;

                case stopTimerMessage:
                    // Pending start requests are dropped first, so a queued startTimerMessage
                    // cannot create a new timer after this stop.
                    removeMessages(startTimerMessage);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;

                case startTimerMessage:
                    if (timer == null && continuous) {
                        timer = new Timer();
                        // The TimerTask runs on the Timer's own thread and only posts drawMessage,
                        // so drawing still happens on the render thread; delay 0 makes the first
                        // draw immediate.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                sendMessage(obtainMessage(drawMessage));
                            }
                        }, 0, frameInterval);
                    }
                    break;

                case readyMessage: {
                    onReady();
                    break;
                }

                case outputSizeMessage: {
                    onSizeUpdate((PixelSize) msg.obj);
                    break;
                }
                case objectSizeMessage: {
                    // sendObjectSize always wraps its data in ObjectSize. A bare PixelSize goes to
                    // onOutputSize.
                    if (msg.obj instanceof ObjectSize) {
                        applyRenderSize((ObjectSize) msg.obj);
                    } else {
                        onOutputSize((PixelSize) msg.obj);
                    }
                    break;
                }

                case initMessage: {

                    if (!initialized) {
                        onInitialize();
                        initialized = true;
                    }
                    break;
                }
                case rendererDetachMessage: {
                    onRendererDetached((BaseGlFilter) msg.obj);
                    break;
                }
                case pollTaskMessage: {
                    pollTask();
                    break;
                }
            }

        }
    }


    /**
     * Re-attaching a known object first detaches it, releasing its old core and renderer. For a
     * child thread, its getTarget() is used as the surface and the new core is handed to it as its
     * shared core, while the map keys stay the thread object.
     */
    private void doAttach(Object obj, int mode, int needCrop) {
        if (obj == null) return;
        if (coresByObject.containsKey(obj)) {
            detachObject(obj);
        }
        Object target = obj;
        EglCore core = new EglCore();
        if (target instanceof BaseRenderThread) {
            BaseRenderThread renderThread = (BaseRenderThread) target;
            target = renderThread.getTarget();
            renderThread.setSharedCore(core);
            children.add(renderThread);
        }

        if (mode == MODE_MAIN) {
            // Per-target contexts take the main core's sharedContext; before initEgl has run this
            // is null.
            core.initMain(eglCore != null ? eglCore.sharedContext : null, target);
        } else {
            core.initSub(eglCore != null ? eglCore.sharedContext : null, target);
        }
        coresByObject.put(obj, core);

        // Without cropping, only the core is stored and no renderer is registered for the object.
        if (1 == needCrop) {
            AspectFitRenderer renderer = new AspectFitRenderer();
            renderer.setOutputs(core, eglCore);
            if (renderListener != null) {
                renderListener.addTarget(renderer);
            }
            renderers.put(obj, renderer);
        }
    }

    private void initEgl() {
        // The check makes repeat calls do nothing; makeCurrent binds the new context to the render
        // thread, which runs this handler.
        if (eglCore == null) {
            eglCore = new EglCore();
            eglCore.create();
            eglCore.makeCurrent();
        }
    }

    /**
     * Objects that were never attached fall through all three steps untouched.
     */
    private void detachObject(Object object) {
        if (object instanceof BaseRenderThread) {
            BaseRenderThread renderThread = (BaseRenderThread) object;
            children.remove(renderThread);
        }

        BaseGlFilter renderer = renderers.get(object);
        if (renderer != null) {
            // The renderer is removed from the listener before it is destroyed, so the listener
            // keeps no destroyed target.
            if (renderListener != null) {
                renderListener.removeTarget(renderer);
            }
            renderer.destroy();
            renderers.remove(object);
        }

        EglCore core = coresByObject.get(object);
        if (core != null) {
            core.release();
            coresByObject.remove(object);
        }
    }

    /**
     * 在渲染线程执行，由子类或外部调用此函数来驱动渲染。
     */

    protected void drawFrame() {

        // The before and after callbacks run even when paused or when there is no EGL core.
        if (lifecycleListener != null) {
            lifecycleListener.onBeforeDraw();
        }
        if (eglCore != null && !paused) {
            if (timestamp >= 0) {
                renderListener.setTimeStamp(timestamp);
            } else {
                renderListener.setTimeStamp(System.currentTimeMillis());
            }
            renderListener.setMmcvInfo(currentTask);
            // The main context is bound again before each draw.
            eglCore.makeCurrent();
            renderListener.drawFrame();
        }

        if (lifecycleListener != null) {
            lifecycleListener.onAfterDraw();
        }
    }

    /**
     * Each child gets the same FrameInfo instance through its own queue before it is appended
     * here.
     */
    private void dispatchTask(Object taskObject) {
        FrameInfo task = (FrameInfo) taskObject;
        for (BaseRenderThread child : children) {
            child.queueTask(task);
        }
        taskQueue.addLast(task);
    }

    private void pollTask() {
        // On an empty queue, currentTask keeps its previous value.
        if (taskQueue.size() > 0) {
            currentTask = taskQueue.pollFirst();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void doRelease() {
        // Pending draws are dropped before the resources they would use are freed.
        handler.removeMessages(RenderHandler.drawMessage);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (renderListener != null) {
            renderListener.release();
            renderListener = null;
        }
        for (EglCore core : coresByObject.values()) {
            if (core != null) {
                core.release();
            }
        }
        coresByObject.clear();

        for (BaseGlFilter renderer : renderers.values()) {
            renderer.destroy();
        }
        renderers.clear();

        // Each child's release is queued on that child's own thread, so its teardown may finish
        // after this method returns.
        for (BaseRenderThread renderThread : children) {
            renderThread.release();
        }
        children.clear();

        if (eglCore != null) {
            eglCore.release();
        }
        // quitSafely lets messages already due run, then stops the looper; messages sent after
        // this are not delivered.
        thread.quitSafely();
    }


    protected void resume() {
        paused = false;

        // Puts every stored renderer back on the listener; it runs through the pauseMessage case,
        // which releaseRender queues.
        for (BaseGlFilter renderer : renderers.values()) {
            if (renderListener != null) {
                renderListener.addTarget(renderer);
            }
        }

        if (continuous) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.startTimerMessage));
        }
    }

    protected void applyRenderSize(ObjectSize objectSize) {
        PixelSize size = objectSize.getSize();
        // Looks up by the key given to sendObjectSize; a target with no renderer (not attached, or
        // attached without cropping) is ignored.
        BaseGlFilter baseGlRenderer = renderers.get(objectSize.getTarget());
        if (baseGlRenderer != null) {
            baseGlRenderer.setRenderSize(size.getWidth(), size.getHeight());
        }
    }

    /**
     * The hooks below run on the render thread from their message cases and do nothing by default.
     */
    protected void onInitialize() {
    }

    protected void onSizeUpdate(PixelSize size) {
    }

    protected void onReady() {
    }

    protected void onOutputSize(PixelSize outputSize) {
    }

    protected void onMessage(Message message) {
    }

    protected void onRendererDetached(BaseGlFilter renderer) {
    }

    public void onRendererAttached(BaseGlFilter renderer) {
    }

    /**
     * Returns null by default; a subclass used as a child target overrides it to supply the
     * surface the parent renders to.
     */
    protected Object getTarget() {
        return null;
    }

    /**
     * Replaces any renderer already stored for the target and reuses its core if one exists,
     * creating one otherwise. Unlike doAttach, a child thread given here is neither added to
     * children nor handed a shared core.
     */
    protected void doAttachRenderer(Object target, int mode, BaseGlFilter renderer) {
        if (target == null || renderer == null || renderers == null || coresByObject == null) return;

        BaseGlFilter oldRenderer = renderers.get(target);
        if (oldRenderer != null) {
            if (renderListener != null) {
                renderListener.removeTarget(oldRenderer);
            }
            oldRenderer.destroy();
        }

        EglCore core = coresByObject.get(target);
        if (core == null) {
            Object realTarget = target;
            if (target instanceof BaseRenderThread) {
                realTarget = ((BaseRenderThread) target).getTarget();
            }

            core = new EglCore();

            if (mode == MODE_MAIN) {
                core.initMain(eglCore != null ? eglCore.sharedContext : null, realTarget);
            } else {
                core.initSub(eglCore != null ? eglCore.sharedContext : null, realTarget);
            }
        }

        // Only renderers implementing SurfacePairListener get the target core and the main core as
        // outputs.
        if (renderer instanceof SurfacePairListener) {
            ((SurfacePairListener) renderer).setOutputs(core, eglCore);
        }

        if (renderListener != null) {
            renderListener.addTarget(renderer);
        }

        renderers.put(target, renderer);
        coresByObject.put(target, core);

    }


    public interface LifecycleListener {
        void onBeforeDraw();

        void onAfterDraw();
    }

    protected void postArg(int what) {
        // The subclass code goes in arg1 and its argument in arg2; the postMessage case unpacks
        // them into the Message passed to onMessage.
        handler.sendMessage(handler.obtainMessage(RenderHandler.postMessage, what, 0));
    }

    protected void postArgs(int what, int arg) {
        handler.sendMessage(handler.obtainMessage(RenderHandler.postMessage, what, arg));
    }

    protected void postObject(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(RenderHandler.postMessage, what, 0, obj));
    }

    protected void flushAndDraw() {
        // Queued before the draw, so the frame draws with the next queued task.
        handler.sendMessage(handler.obtainMessage(RenderHandler.pollTaskMessage));
        handler.sendMessage(handler.obtainMessage(RenderHandler.drawMessage));
    }

    public void setRenderListener(ImageRender listener) {
        this.renderListener = listener;
    }

    public boolean getContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Pairs a render target with its size for sendObjectSize; the constructor throws
     * NullPointerException if either is null.
     */
    public static class ObjectSize {
        Object target;
        PixelSize size;

        public ObjectSize(Object object, PixelSize size) {
            if (object == null || size == null) {
                throw new NullPointerException("Invalid argument !");
            }
            this.target = object;
            this.size = size;
        }

        public Object getTarget() {
            return target;
        }

        public PixelSize getSize() {
            return size;
        }
    }

    /**
     * Receives the raw message, whose what is the postMessage code, before onMessage runs.
     */
    public interface MessageListener {
        void handle(Message message);
    }
}
