/*
 * Runs one background GL thread that shares an EGL context and renders named tasks into their own
 * framebuffers on request. Callers register tasks with addTask and start the thread with
 * startRender. They then call renderTask, which hands a task through the one-slot taskQueue and
 * blocks on the one-slot resultQueue until the thread has drawn it or DEFAULT_TIMEOUT passes.
 * Runnables posted with postRunnable run on the render thread after each task. Removing the last
 * task sends an exit task, which ends the engine, releases the EGL environment and lets
 * startRender create a fresh thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import com.dorviria.xeengine.XE3DEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

@com.dorviria.KeepClass
public class XeRenderThread {

    private static final String TAG = "cox";
    public static final boolean DEBUG = false;
    /**
     * Milliseconds that a caller waits for a result, and that the render thread waits to hand one
     * back.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * The holder class creates the single instance on the first getInstance call, through the
     * JVM's lazy class initialization.
     */
    private static class InstanceHolder{
        private static XeRenderThread INSTANCE = new XeRenderThread();
    }
    public static XeRenderThread getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private EGLContext eglContext;
    /**
     * taskList is guarded by taskLock, renderLock guards creating and stopping the thread, and
     * putLock wraps renderTask's put and its wait.
     */
    private List<RenderTask> taskList = new ArrayList<RenderTask>();
    private final Object renderLock = new Object();
    private boolean running;
    private Thread renderThread;
    private RenderTask currentTask;
    private final Object taskLock = new Object();
    private final Object putLock = new Object();
    /**
     * Capacity one turns each queue into a hand-off: a put blocks until the render thread has
     * taken the previous task, and only one result is in flight at a time.
     */
    private BlockingQueue<RenderTask> taskQueue = new ArrayBlockingQueue<RenderTask>(1);
    private BlockingQueue<RenderTask> resultQueue = new ArrayBlockingQueue<RenderTask>(1);
    /**
     * Actions queued from any thread and run on the render thread, where the shared EGL context is
     * current.
     */
    private ConcurrentLinkedQueue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    private TextureRenderer backgroundDrawer;
    /**
     * Results still owed for requests whose wait timed out; they are discarded when they arrive.
     */
    private int staleResults;
    private XeRenderThread(){
    };
    public void setEglContext(EGLContext eglContext){
        // Read only when startRender creates a thread; if it is null then, the calling thread's
        // current context is used.
        this.eglContext = eglContext;
    }
    @com.dorviria.Keep
    public interface RenderTaskCallback {
        void onTextureCreated(String name, int textureId);
        void onRender(String name);
        int getBgTexture();
    }

    /**
     * Tasks compare by name when they have one and otherwise by callback, so removeTask can find a
     * registered task using a probe that carries only the name.
     */
    private class RenderTask {
        public static final int TYPE_RENDER = 0;
        public static final int TYPE_EXIT = 1;

        public int type;
        public String name;
        public int textureId;
        public RenderTaskCallback callback;
        public Point size;
        public FrameBuffer frameBuffer;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            final RenderTask other = (RenderTask) obj;
            if (this.name != null) {
                return name.equals(other.name);
            }
            return callback != null && callback.equals(other.callback);
        }

        @Override
        public int hashCode() {
            if (name != null) {
                return name.hashCode();
            }
            if (callback != null) {
                return callback.hashCode();
            }
            return 0;
        }
        @Override
        public String toString() {
            return "name:"+name+",type = " + type+"-hashCode:" + hashCode();
        }
    }

    private class RenderLoopRunnable implements Runnable {
        EGLContext eglContext;
        public RenderLoopRunnable(EGLContext eglContext){
            this.eglContext = eglContext;
        }

        @Override
        public void run() {
            renderLoop(eglContext);
        }
    }

    /**
     * 为绘制线程添加任务，有可能正在执行任务，所以不会立即改变渲染内容
     */
    public void addTask(String name, int width, int height, RenderTaskCallback callback) {
        // Only name, callback and size are set here; the render thread fills in frameBuffer and
        // textureId on the first draw. A duplicate name adds a second entry, and a removal by name
        // drops only the first match.
        RenderTask renderTask = new RenderTask();
        renderTask.callback = callback;
        renderTask.name = name;
        renderTask.size = new Point(width, height);
        log("添加任务: ---进入锁前 "+ renderTask.toString());
        synchronized (taskLock) {
            log("添加任务: ---进入锁后 "+ renderTask.toString());
            taskList.add(renderTask);
        }
    }

    /**
     * 添加一个可执行操作
     */
    public void postRunnable(Runnable action) {
            // Runs wait until the render thread finishes its next task or exits; until a thread
            // does so they stay queued.
            pendingRunnables.add(action);
    }

    public void startRender() {
        log("startRender: ---进入锁前"+this.hashCode());
        synchronized (renderLock) {
            log("startRender: ---进入锁后");
            // A thread is created only when none exists; renderLoop sets renderThread back to null
            // on exit, which lets a later call start a new one.
            if (renderThread == null) {
                if (eglContext == null) {
                    this.eglContext = EGL14.eglGetCurrentContext();
                }
                Thread thread = new Thread(new RenderLoopRunnable(eglContext), "XENGINE_RENDER_THREAD");
                log("startRender: -------创建线程-- thread:"+thread.hashCode());
                renderThread = thread;
                renderThread.start();
            }
            log("startRender: ---创建完毕 thread:"+renderThread.hashCode());
        }
    }

    public void removeTask(String name) {
        RenderTask renderTask = new RenderTask();
        renderTask.name = name;
        removeTaskInternal(renderTask);
    }

    private void removeTaskInternal(RenderTask renderTask) {
        log("----移除任务: ---进入锁前 --- name:"+Thread.currentThread().getName()+"-"+Thread.currentThread().toString()+",name:"+renderTask.name);
        synchronized (taskLock) {
            log("----移除任务: ---进入锁后 --- name:"+Thread.currentThread().getName()+"-"+Thread.currentThread().toString()+",name:"+renderTask.name);
            if (taskList.size() == 0) {
                log("----移除任务: ---执行结束  --- ");
                return;
            }

            // indexOf uses RenderTask.equals, so the name-only probe matches the registered task
            // with the same name.
            int index = taskList.indexOf(renderTask);
            if (index != -1) {
                //清除FBO和Texture
                final RenderTask removed = taskList.get(index);
                log("----移除任务: ---remove index == " + index+",name = "+removed.name);
                taskList.remove(index);

                // The reset runs on the render thread, where the EGL context is current, after the
                // next task or during exit.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        log("----移除任务 in queue: ---frameBuffer.destroyFrameBuffer  ---name:"+removed.name);
                        if (removed.frameBuffer != null) {
                            removed.frameBuffer.reset();
                        }

                    }
                });
            }

            // With no tasks left, an exit task is put and its echo awaited under renderLock, so
            // startRender cannot create a thread in between; this happens only if the loop has
            // reached its running state.
            if (taskList.size() == 0) {
                log("----移除任务: ---退出之前 对创建线程进行加锁  ---");
                synchronized (renderLock) {
                    log("----移除任务: ---任务列表空了，放个退出的指令过去   ---");
                    RenderTask exitTask = new RenderTask();
                    exitTask.type = RenderTask.TYPE_EXIT;
                    try {
                        if (running) {
                            taskQueue.put(exitTask);
                            log("----移除任务: ---退出的指令已经放过去，先睡一会   ---");
                            log("----移除任务: ---睡醒了---"+awaitResult());
                        }
                    } catch (InterruptedException e) {
                        ConsoleLogger.report(e);
                    }
                }
            }
            log("----移除任务: ---执行结束 线程可以重新创建了 ---name:"+renderTask.name);
        }
    }

    public boolean hasTexture(int textureId) {
        // GL never names a texture 0, so a zero id returns false without scanning.
        if (textureId == 0) {
            return false;
        }
        synchronized (taskLock) {
            for (RenderTask task : taskList) {
                if (task.textureId == textureId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 这是同步调用的，直到绘制完毕退出
     */
    public void renderTask(String name) {
        log("renderTask: 刚进来------------thread:"+Thread.currentThread().getName()+"-"+Thread.currentThread().toString()+",name:"+name);
        // Returns at once if no render thread has yet entered its loop.
        if (!running) {
            return;
        }

        synchronized (taskLock) {
            for (RenderTask task : taskList) {
                // Every registered task with this name is rendered in turn, and each one is a full
                // put-and-wait round trip.
                if (task.name.equals(name)) {

                    try {
                        log("renderTask: ---准备 put任务-- thread:"+( renderThread==null ? "null" : renderThread.hashCode())+"，taskQueue："+taskQueue.hashCode());

                        // running is checked again under putLock because the thread may have
                        // exited between the first check and this point.
                        synchronized (putLock) {
                            if (running) {
                                taskQueue.put(task);
                            }
                        }
                        log("renderTask: --- 完成 put --");

                    } catch (InterruptedException e) {
                        ConsoleLogger.report(e);
                    }

                    try {
                        log("renderTask: ---准备 take 结果-- thread:"+( renderThread==null ? "null" : renderThread.hashCode())+"，ResultQueue："+resultQueue.hashCode());

                        synchronized (putLock) {
                            if (running) {
                                // Waits up to DEFAULT_TIMEOUT for the render thread's echo; a
                                // timeout returns null and counts one stale result to drop later.
                                task = awaitResult();
                                log("renderTask: --- 完成 take 结果-- " + task);
                            }
                        }

                    } catch (InterruptedException e) {
                        ConsoleLogger.report(e);
                    }

                }
            }
        }
        log("renderTask 完成了: ------------"+name);
    }

    /**
     * @param context 共享EGLContext
     */
    @TargetApi(17)
    private void renderLoop(EGLContext context) {
        // The environment is created on this thread from the shared context, so textures made here
        // are visible to users of that context.
        EglEnvironment env = new EglEnvironment(true);
        env.init(context);

        // Clears leftovers from any earlier thread's run, including the stale-result count.
        clearQueues();
        log("渲染线程： ---环境创建完毕，即将进入循环 ");
        while (true) {
            env.makeCurrent();
            try {
                // running becomes true only once the loop is waiting for work, and this is the
                // state renderTask and removeTaskInternal check.
                running = true;
                log("渲染线程： ---准备take任务 thread:"+renderThread.hashCode()+"，taskQueue："+taskQueue.hashCode());
                currentTask = taskQueue.take();
                log("渲染线程： ---完成take任务 name = "+currentTask.name);
            } catch (InterruptedException e) {
                ConsoleLogger.report(e);
            }

            // A render task draws and then runs pending runnables. An exit task runs them, tears
            // down the engine and EGL, clears renderThread and echoes itself so the wait in
            // removeTaskInternal returns.
            if (currentTask.type == RenderTask.TYPE_RENDER) {
                log("渲染线程： --- TYPE_RENDER");
                executeRenderTask(currentTask);
                log("渲染线程： ---  完成渲染  ---");
                drainRunnables();
            } else if (currentTask.type == RenderTask.TYPE_EXIT) {
                log("渲染线程： --- TYPE_EXIT");
                drainRunnables();
                running = false;
                onGLThreadDestroy();
                env.release();
                log("渲染线程： ---线程完全退出---");
                renderThread = null;
                try {
                    resultQueue.offer(currentTask, DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "executeRenderTask: mResultQueue.put(currentTask)退出塞结果 failed");
                    log("渲染线程： ---mResultQueue.put 出现问题 TYPE_EXIT-----------------------  ");

                }
                break;
            }
        };
        return;
    }



    private void executeRenderTask(RenderTask task) {
        int width = task.size.x;
        int height = task.size.y;
        // The first draw of a task creates its framebuffer at the task size and reports the new
        // texture id through onTextureCreated; later draws reuse that framebuffer.
        if (task.frameBuffer == null) {
            log("渲染线程： ---  frameBuffer 进行创建  ---");
            task.frameBuffer = new FrameBuffer(width, height);
            task.frameBuffer.setSize(width, height);
            int fboStatus = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (fboStatus != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException(this + ": Failed to set up render buffer with status " + fboStatus + " and error " + GLES20.glGetError());
            }
            task.textureId = task.frameBuffer.getTextureIds()[0];
            task.callback.onTextureCreated(task.name, task.textureId);
        }

        int[] frameBuffer = task.frameBuffer.getFrameBufferIds();
        // With no framebuffer ids, the task is echoed back undrawn so the waiting caller is
        // released.
        if(frameBuffer == null ){
            try {
                Log.e(TAG, "executeRenderTask: frameBuffer[]==null!!!!!"+task.name);
                resultQueue.offer(task, DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "executeRenderTask: mResultQueue.put(currentTask) frameBuffer[]==null!!!!!   put 结果 failed" );
            }
            return;
        }

        // Binds the task's framebuffer and clears color and depth to transparent black, so each
        // render starts from an empty target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        beginTrace("alllll");
        beginTrace("drawTexureIn");
        // The background is drawn before onRender, so the callback's drawing lands on top of it.
        drawBackground(task.callback.getBgTexture(),task.size.x,task.size.y);
        endTrace("drawTexureIn");
        log("渲染线程： ---  onRender 开始你的渲染  ---,name:"+currentTask.name);
        beginTrace("onRender");
        task.callback.onRender(currentTask.name);
        endTrace("onRender");
        endTrace("alllll");
        log("渲染线程： ---  onRender 你的表演结束 88  ---");

        try {
            log("渲染线程： --- 塞个结果回去  --- ResultQueue:"+resultQueue.hashCode());
            resultQueue.offer(task, DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            log("渲染线程： --- 塞完结果  ---");
        } catch (InterruptedException e) {
            log("executeRenderTask: mResultQueue.put(currentTask)塞个结果failed");
            ConsoleLogger.report(e);
        }
    }

    private void drawBackground(int bgTexture,int width,int height){  //背景纹理绘制
        // A background is drawn only for a positive texture id while fewer than two tasks are
        // registered; otherwise the engine's own clear color is enabled. With two tasks, for
        // example, every frame uses the engine clear even if a background id is given.
        if(bgTexture > 0 && taskList.size() < 2 ){
            if(backgroundDrawer==null){
                backgroundDrawer = new TextureRenderer();
                backgroundDrawer.init();
            }
            log("drawTextureIn: ---enableClearColor ---");
            XE3DEngine.getInstance().enableClearColor(false);
            log("drawTextureIn: ---draw ---");
            backgroundDrawer.draw(bgTexture);
            log("drawTextureIn: ---背景纹理绘制---");
        }else{
            log("drawTextureIn: ---背景纹理不用绘制---");
            XE3DEngine.getInstance().enableClearColor(true);
        }
    }
    private RenderTask awaitResult() throws InterruptedException {
        // Example: a caller times out and staleResults becomes 1. When the late result arrives
        // during the next wait, it is discarded, the count drops to 0, and polling continues for
        // the real result within the same deadline.
        long deadline = System.currentTimeMillis() + DEFAULT_TIMEOUT;
        while (true) {
            // remaining never goes negative, so once the deadline has passed, poll returns
            // immediately.
            long remaining = Math.max(deadline - System.currentTimeMillis(), 0);
            RenderTask result = resultQueue.poll(remaining, TimeUnit.MILLISECONDS);
            if (result == null) {
                staleResults++;
                return null;
            }
            if (staleResults == 0) {
                return result;
            }
            staleResults--;
        }
    }

    private void drainRunnables() {
        // Keeps running until the queue is empty, including runnables posted while draining.
        while (!pendingRunnables.isEmpty()) {
            pendingRunnables.poll().run();
        }
    }

    private void clearQueues() {
        taskQueue.clear();
        resultQueue.clear();
        staleResults = 0;
    }

    private void onGLThreadDestroy() {
        // Runs while the EGL environment is still current, before env.release in the exit path.
        XE3DEngine.getInstance().endEngine();
        if(backgroundDrawer!=null){
            backgroundDrawer.release();
            backgroundDrawer = null;
        }
        log("渲染线程： ---onGLThreadDestroy---清空了任务queue跟结果queue");
    }

    public void resetContext() {
        // The next startRender that creates a thread then picks up the caller's current context.
        this.eglContext = null;
    }

    private void log(String msg){
    }
    /**
     * Reads RGBA pixels from the currently bound framebuffer into a Bitmap and reports only the
     * elapsed time. The buffer takes 4 bytes per pixel, so 100 by 50 needs 20000 bytes.
     */
    public static void shotScreen(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.position(0);
        long startTime = System.currentTimeMillis();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmapData = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapData.copyPixelsFromBuffer(buffer);
        ConsoleLogger.report(new Object[]{"shotScreen time--" + (System.currentTimeMillis() - startTime)});
    }
    private void beginTrace(String sectionName) {
    }

    private void endTrace(String sectionName){
    }
}
