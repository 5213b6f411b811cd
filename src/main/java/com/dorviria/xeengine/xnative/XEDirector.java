/*
 * Drives the native engine's lifecycle and per-frame work. run starts native code from libraryPath
 * after deleting a leftover "internal" directory, and records the calling thread as the render
 * thread; end drops pending work and stops the engine. Other threads hand work to the render
 * thread through queues: Runnables at three priorities, listener registrations and outgoing
 * messages. render drains them in that order, draws through native code and then fires a one-shot
 * frame callback. configlibraryPath must be called before run, which returns false while the path
 * is empty.
 */
package com.dorviria.xeengine.xnative;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.event.DataEvent;
import com.dorviria.xeengine.event.XEvent;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.ConsoleLogger;

public final class XEDirector {

    //优先级
    public final static int PRIORITY_SINGLE = 0;
    /**
     * PRIORITY_NORMAL tasks all run in FIFO order. PRIORITY_SINGLE keeps only the latest
     * SingleTaskRunnable per category. PRIORITY_LOW runs last and may be dropped when too much
     * work is pending.
     */
    public final static int PRIORITY_NORMAL = 1;
    public final static int PRIORITY_LOW = 2;

    /**
     * Sentinel thread id meaning no render thread; Java thread ids are positive, so it never
     * matches a real thread.
     */
    public final static int GAME_THREAD_NOT_START = -1;
    /**
     * Set by a successful run and reset by end; isRenderThread compares against it.
     */
    private long gameThreadId = GAME_THREAD_NOT_START;


    public interface OnThisFrameRenderedCallback {
        void onThisFrameFinish();
    }

    /**
     * 相同的任务common只允许执行最后一个
     */
    public static interface SingleTaskRunnable extends Runnable {
        /**
         * Key into singleTaskRunnableMap; queuing another task with the same category replaces the
         * one still pending.
         */
        public String category();
    }

    /**
     * Concurrent collections, because any thread may add work while the render thread drains it.
     */
    private Queue<Runnable> mEventQueue = new ConcurrentLinkedQueue<>();
    private Queue<Runnable> mLowEventQueue = new ConcurrentLinkedQueue<>();
    private Queue<XEMessageManager.IMessageSendListener> mRegisterQueue = new ConcurrentLinkedQueue<>();
    private Queue<String> mMessageQueue = new ConcurrentLinkedQueue<>();
    private Map<String, SingleTaskRunnable> singleTaskRunnableMap = new ConcurrentHashMap<>();

    private String libraryPath;
    private OnThisFrameRenderedCallback mThisFrameRenderedCallback;


    public String getVersion() {
        return nativeGerVersion();
    }

    public void configlibraryPath(String path) {
        libraryPath = path;
    }

    public boolean run() {
        return run(0, 0);
    }

    /**
     * width and height are forwarded to nativeRun; the no-argument form passes 0 for both.
     */
    public boolean run(int width, int height) {

        if (TextUtils.isEmpty(libraryPath)) {
            return false;
        }

        // Leftover files are cleared before the native engine starts reading from libraryPath.
        deleteInternal();

        boolean ret = nativeRun(XE3DEngine.getInstance().getContext().getAssets(), libraryPath, width, height);
        if (ret) {
            // Only a successful start makes the current thread the render thread; a failed start
            // leaves the previous id.
            gameThreadId = Thread.currentThread().getId();
        }
        return ret;
    }

    private void deleteInternal() {
        String path = libraryPath + "/internal";
        File file = new File(path);
        if (file.isDirectory()) {
            ConsoleLogger.log(new Object[]{"发现资源路径下有残留的internal将会删除"});
            deleteDir(file);
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * remaining entries in place. deleteInternal ignores the result.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public void end() {
        // Pending work is discarded before nativeEnd, so no queued task runs against a stopped
        // engine. Resetting gameThreadId afterwards makes isRenderThread false on every thread.
        clearEvent();
        nativeEnd();
        gameThreadId = GAME_THREAD_NOT_START;
    }

    /**
     * Drops pending tasks, registrations and messages without running them.
     */
    public void clearEvent() {
        mEventQueue.clear();
        mLowEventQueue.clear();
        mRegisterQueue.clear();
        mMessageQueue.clear();
        singleTaskRunnableMap.clear();
    }

    public void queueEvent(Runnable r) {
        queueEvent(r, PRIORITY_NORMAL);
    }

    /**
     * Only DataEvent is handled; any other XEvent is ignored. Off the render thread, the name and
     * content are read when the queued task runs, not when sendEvent is called.
     */
    public void sendEvent(XEvent event) {
        if (event instanceof DataEvent) {
            final DataEvent dataEvent = (DataEvent) event;
            if (isRenderThread()) {
                nativeSendDataEvent(dataEvent.getName(), dataEvent.getContent());
            } else {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeSendDataEvent(dataEvent.getName(), dataEvent.getContent());
                    }
                });
            }
        }
    }

    /**
     * A PRIORITY_SINGLE task that is not a SingleTaskRunnable, or any unknown level, is dropped
     * silently. Example: queuing A1 and then A2, both with category "a", before a frame runs only
     * A2.
     */
    public void queueEvent(Runnable r, int level) {
        switch (level) {
            case PRIORITY_SINGLE:
                if (r instanceof SingleTaskRunnable) {
                    SingleTaskRunnable singleTaskRunnable = (SingleTaskRunnable) r;
                    singleTaskRunnableMap.put(singleTaskRunnable.category(), singleTaskRunnable);
                }
                break;
            case PRIORITY_NORMAL:
                mEventQueue.add(r);
                break;
            case PRIORITY_LOW:
                mLowEventQueue.add(r);
                break;

        }
    }

    private void runQueueEvent() {
        // Normal queue size at the start of the frame; it is used below to decide whether
        // low-priority tasks are dropped.
        int tempSize = mEventQueue.size();
        //正式任务执行
        while (!mEventQueue.isEmpty()) {
            final Runnable eventcallback = mEventQueue.poll();
            if (eventcallback != null) {
                eventcallback.run();
            }
        }

        //single任务的处理
        ArrayDeque<SingleTaskRunnable> singleTaskRunnableArrayDeque = new ArrayDeque<>();
        // ConcurrentHashMap allows removing entries while iterating its keys. A task put for a
        // category after that category was removed waits for the next frame.
        for (String category : singleTaskRunnableMap.keySet()) {
            SingleTaskRunnable task = singleTaskRunnableMap.remove(category);
            if (task != null) {
                singleTaskRunnableArrayDeque.add(task);
            }
        }
        while (!singleTaskRunnableArrayDeque.isEmpty()) {
            final Runnable eventcallback = (Runnable) singleTaskRunnableArrayDeque.poll();
            if (eventcallback != null) {
                eventcallback.run();
            }
        }

        // Example: 60 normal tasks at frame start plus 41 low tasks gives 101, so all low tasks
        // are discarded; with 40 low tasks the total is 100 and they all run.
        tempSize = tempSize + mLowEventQueue.size();
        // drop low-priority tasks when too many are pending this frame
        if (tempSize > 100) {
            mLowEventQueue.clear();
        }
        while (!mLowEventQueue.isEmpty()) {
            final Runnable eventcallback = mLowEventQueue.poll();
            if (eventcallback != null) {
                eventcallback.run();
            }
        }

    }

    /**
     * Registrations are applied before messages, so the first registration's nativeRegister call
     * comes before any message queued in the same frame is passed to native code.
     */
    private void transEvent() {
        if (mRegisterQueue != null && !mRegisterQueue.isEmpty()) {
            XEMessageManager.IMessageSendListener listener;
            while ((listener = mRegisterQueue.poll()) != null) {
                XEMessageManager.getInstace().registerMessageSendListener(listener);
            }
        }

        if (mMessageQueue != null && !mMessageQueue.isEmpty()) {
            String massage;
            while ((massage = mMessageQueue.poll()) != null) {
                XEMessageManager.getInstace().dispatchMessage(massage);
            }
        }
    }

    /**
     * Synchronized on this, like the read-and-clear in render, so a callback is either taken by
     * the current frame or left for the next one, never lost between the two.
     */
    public synchronized void setOnThisFrameFinishCallback(OnThisFrameRenderedCallback callback) {
        mThisFrameRenderedCallback = callback;
    }

    public void render() {
        render(null);
    }

    /**
     * A null sceneName renders the default through nativeRender; otherwise the named scene is
     * rendered. A call from another thread is only logged and still goes on.
     */
    public void render(String sceneName) {
        if (!isRunning()) {
            return;
        }

        if (!isRenderThread()) {
            ConsoleLogger.log(new Object[]{"Director::render 多线程调用rennder 程序就快崩了"});
        }

        // Queued work runs before drawing, so its changes show in this same frame.
        runQueueEvent();
        transEvent();
        if (sceneName == null) {
            nativeRender();
        } else {
            nativeRenderScene(sceneName);
        }

        // One-shot callback: it is cleared before firing and must be set again for each frame.
        OnThisFrameRenderedCallback callback;
        synchronized (this) {
            callback = mThisFrameRenderedCallback;
            mThisFrameRenderedCallback = null;
        }
        // Invoked outside the lock, so other threads can set the next callback while this one
        // runs.
        if (callback != null) {
            callback.onThisFrameFinish();
        }
    }

    public boolean isRenderThread() {
        return gameThreadId == Thread.currentThread().getId();
    }

    public void resizeWindow(int width, int height) {
        nativeResizeWindow(width, height);
    }

    /**
     * Returns a new XEWindow on each call while the native window handle is positive. The handle
     * itself is not passed to XEWindow.
     */
    public XEWindow getWindow() {
        if (nativeGetWindow() > 0) {
            return new XEWindow();
        }
        return null;
    }

    public boolean isRunning() {
        return nativeIsRunning();
    }

    /**
     * Null or empty messages are dropped; others wait for the next render to be passed to native
     * code.
     */
    public void dispatchMessage(String massage) {
        if (TextUtils.isEmpty(massage)) {
            return;
        }

        mMessageQueue.add(massage);
    }

    /**
     * Registers at once, on the calling thread, while the engine runs. Otherwise the listener is
     * queued and transEvent registers it during the first render after the engine starts.
     */
    public void registerMessageSendListener(XEMessageManager.IMessageSendListener listener) {
        if (isRunning()) {
            XEMessageManager.getInstace().registerMessageSendListener(listener);
        } else {
            mRegisterQueue.add(listener);
        }
    }

    /**
     * Also removes it from the pending queue, so a listener unregistered before the engine starts
     * is not registered later.
     */
    public void unRegisterMessageSendListener(XEMessageManager.IMessageSendListener listener) {
        XEMessageManager.getInstace().unRegisterMessageSendListener(listener);

        if (mRegisterQueue != null) {
            mRegisterQueue.remove(listener);
        }
    }

    public boolean arIsActive() {
        return nativeARIsActive();
    }

    public void activeARSupport(boolean supportAr, boolean enableDepthTest) {
        nativeActiveARSupport(supportAr, enableDepthTest);
    }

    public void registerARModule(long data_addr) {
        nativeRegisterARModule(data_addr);
    }

    public void clearBackground() {
        nativeClearBackground();
    }

    public void enableClearColor(boolean enable) {
        nativeEnableClearColor(enable);
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public long getGameThreadId() {
        return gameThreadId;
    }

    private native boolean nativeRun(AssetManager assetManager, String sceneFileName, int width, int height);

    private native void nativeEnd();

    private native void nativeRender();

    private native void nativeRenderScene(String sceneName);

    private native void nativeSendDataEvent(String key, String content);

    private native void nativeResizeWindow(int width, int height);

    private native long nativeGetWindow();

    private native boolean nativeIsRunning();

    private native String nativeGerVersion();

    private native void nativeRegisterARModule(long h);

    private native void nativeActiveARSupport(boolean supportAr, boolean enableDepthTest);

    private native boolean nativeARIsActive();

    private native void nativeEnableClearColor(boolean enable);

    private native void nativeClearBackground();

    private native void nativePutInfoEx(String json);

    public void putInfoEx(String json) {
        nativePutInfoEx(json);
    }
}
