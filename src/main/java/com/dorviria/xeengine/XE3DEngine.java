/*
 * Loads the native engine, AR and Lua libraries once when the class initialises, then acts as a
 * process-wide singleton in front of an XEDirector and an XESceneFilterManager. Callers set it up
 * with init and a library path, then start it with runEngine. After that they drive it through
 * render, events and scene calls, and stop it with endEngine. Most rendering and scene calls are
 * skipped unless the director reports it is running, and getWindow returns null in that state. The
 * Lua script engine is attached when a run succeeds and detached on end, but only if its library
 * was loaded.
 */
package com.dorviria.xeengine;

import android.content.Context;
import android.os.Build;

import com.dorviria.widget.XUIEditBoxHelper;
import com.dorviria.xeengine.ar.ARCore;
import com.dorviria.xeengine.audio.AudioEngine;
import com.dorviria.xeengine.event.XEvent;
import com.dorviria.xeengine.lua.XELuaEngine;
import com.dorviria.xeengine.sensor.XESensorHelper;
import com.dorviria.xeengine.xnative.XEDirector;
import com.dorviria.xeengine.xnative.XEFace;
import com.dorviria.xeengine.xnative.XEMessageManager;
import com.dorviria.xeengine.xnative.XESceneFilterManager;
import com.dorviria.xeengine.xnative.XEScriptEngineManager;
import com.dorviria.xeengine.xnative.XESystemEventDispatcher;
import com.dorviria.xeengine.xnative.XEWindow;

import unnamed.ConsoleLogger;

public final class XE3DEngine {
    /**
     * Guard flags so the AR and Lua libraries are loaded at most once; they are set only after
     * System.loadLibrary succeeds.
     */
    private static boolean isLuaEngineLoaded = false;
    private static boolean isAREngineLoaded = false;

    static {
        // The order matters: the core engine and its C++ runtime load first, then AR, then Lua.
        // loadAREngineSo reaches getInstance while this class is still initialising, which the JVM
        // allows on the same thread.
        loadEngineSo();
        loadAREngineSo();
        loadLuaEngineSo();
    }

    public static boolean loadEngineSo() {
        boolean isLoaded = false;
        try {
            // The shared C++ runtime is loaded before the engine library that is linked against
            // it.
            System.loadLibrary("c++_shared");
            System.loadLibrary("xeengine");
            // Re-applies the stored log flag to the native side, which could not receive it before
            // the library existed.
            XELogger.getInstance().reset();
            isLoaded = true;
        } catch (Exception e) {
            ConsoleLogger.error("load xeengine error:", e);
        } catch (Error e) {
            ConsoleLogger.error("load xeengine error:", e);
        }
        return isLoaded;
    }

    public static boolean loadAREngineSo() {
        if(isAREngineLoaded) {
            return true;
        }
        boolean isLoaded = false;
        try {
            // Below Android N nothing is loaded, yet isLoaded still becomes true while
            // isAREngineLoaded stays false. For example, on API 23 every call returns true and
            // repeats this version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                System.loadLibrary("arcore_sdk_c");
                System.loadLibrary("arengine");
                isAREngineLoaded = true;
                // Registration happens only after both AR libraries loaded; a throw from either
                // skips it.
                XE3DEngine.getInstance().director.registerARModule(ARCore.getInstance());
            }
            isLoaded = true;
        } catch (Exception e) {
            ConsoleLogger.error("load arengine error:", e);
        } catch (Error e) {
            ConsoleLogger.error("load arengine error:", e);
        }
        return isLoaded;
    }

    public static boolean loadLuaEngineSo() {
        if (isLuaEngineLoaded) {
            return true;
        }
        boolean isLoaded = false;
        try {
            System.loadLibrary("luaengine");
            isLuaEngineLoaded = true;
            isLoaded = true;
        } catch (Exception e) {
            ConsoleLogger.error("load luaengine error:", e);
        } catch (Error e) {
            ConsoleLogger.error("load luaengine error:", e);
        }
        return isLoaded;
    }

    public static XE3DEngine getInstance() {
        return XE3DEngine.HOLDER.sInstance;
    }

    private XEDirector director;
    private XESceneFilterManager sceneFilterManager;
    private Context context;

    private XE3DEngine() {
        director = new XEDirector();
        sceneFilterManager = new XESceneFilterManager();
    }

    public XEDirector getDirector() {
        return director;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        XESensorHelper.init(context);
    }

    /**
     * 配置库的路径
     */
    public void setLibraryPath(String libraryPath) {
        director.configlibraryPath(libraryPath);
    }

    public String getVersion() {
        return director.getVersion();
    }

    /**
     * 运行一次预览界面
     */
    public synchronized boolean runEngine() {
        // Size 0×0 is passed through to the director unchanged.
        return runEngine(0, 0);
    }

    /**
     * 运行一次预览界面
     */
    public synchronized boolean runEngine(int width, int height) {
        // Synchronized together with the early return, so a second caller on a running engine gets
        // true without starting a second run.
        if (isRunning()) {
            return true;
        }
        boolean ret = director.run(width, height);
        // The Lua engine is attached only when the run succeeded and the Lua library was loaded,
        // matching the removal in endEngine.
        if (ret && isLuaEngineLoaded) {
            XEScriptEngineManager.getInstance().setScriptEngine(XELuaEngine.getInstance());
        }
        return ret;
    }

    public boolean isRunning() {
        return director.isRunning();
    }

    /**
     * 派发一个事件
     */
    public void queueEvent(Runnable runnable) {
        // The default priority level is 1.
        queueEvent(runnable, 1);
    }

    public void queueEvent(Runnable runnable, int level) {
        // A null runnable is dropped silently instead of reaching the director.
        if (runnable == null) {
            return;
        }
        director.queueEvent(runnable, level);
    }

    public void setOnThisFrameFinishCallback(XEDirector.OnThisFrameRenderedCallback onThisFrameRenderedCallback) {
        // The director is created in the constructor, so this null check only guards against it
        // being cleared later.
        if (director != null) {
            director.setOnThisFrameFinishCallback(onThisFrameRenderedCallback);
        }
    }

    /**
     * 发送事件
     */
    public void sendEvent(XEvent event) {
        director.sendEvent(event);
    }

    public void clearEvent() {
        if (director != null)
            director.clearEvent();
    }

    /**
     * 清楚背景
     */
    public void clearBackground() {
        // Like the other render and window calls below, this does nothing when the engine is not
        // running, so callers need no checks of their own.
        if (isRunning()) {
            director.clearBackground();
        }
    }


    public void enableClearColor(boolean enable) {
        if (!isRunning()) {
            return;
        }
        director.enableClearColor(enable);
    }

    /**
     * 渲染事件
     */
    public void render() {
        if (isRunning()) {
            director.render();
        }
    }

    /**
     * 渲染事件
     */
    public void render(String message) {
        if (isRunning()) {
            director.render(message);
        }
    }

    /**
     * 矫正窗口的尺寸
     */
    public void resizeWindow(int width, int height) {
        if (isRunning()) {
            director.resizeWindow(width, height);
        }
    }

    /**
     * 结束引擎
     */
    public void endEngine() {
        // Sensors are released and the director is ended only when running. That mirrors runEngine
        // and keeps the Lua engine from being removed without having been added.
        if (isRunning()) {
            XESensorHelper.Release();
            director.end();
            if (isLuaEngineLoaded) {
                XEScriptEngineManager.getInstance().removeScriptEngine(XELuaEngine.getInstance());
            }
        }
        // The edit box helper is released even when the engine was not running.
        XUIEditBoxHelper.release();
    }

    private static class HOLDER {

        /**
         * Holder idiom: the instance is built on the first getInstance call, with thread safety
         * from class initialisation.
         */
        private static final XE3DEngine sInstance = new XE3DEngine();
    }


    public void loadSceneWithId(String sceneId, String name) {
        if (isRunning()) {
            sceneFilterManager.loadSceneWithId(sceneId, name);
        }
    }

    /**
     * 旋转摄像机
     *
     * @param front true:打开前置摄像头 false：打开后置摄像头
     */
    public void rorateCamera(boolean front) {
        if (isRunning()) {
            // Clears the face-lost flag before the camera switch so state from the previous camera
            // does not carry over.
            XEFace.hasFaceLost = false;
            sceneFilterManager.setFrontCamera(front);
        }
    }

    /**
     * 开始录制
     *
     * @param begin true:开始录制  false：停止录制
     */
    public void enableRecording(boolean begin) {
        if (isRunning()) {
            sceneFilterManager.setBeginRecord(begin);
        }
    }

    /**
     * 移除场景
     */
    public void unloadScene(String sceneId) {
        if (isRunning()) {
            sceneFilterManager.unloadScene(sceneId);
        }
    }

    /**
     * 更新关系中心Location（用于渲染）
     */
    public void updateRelationLocation(float[] pos, String relationName) {
        // Unlike the scene load, unload and camera calls, the relation and timeline methods
        // forward without checking isRunning.
        sceneFilterManager.updateRelationLocation(pos, relationName);
    }

    /**
     * 上传关系中心Location，参数为trackID
     */
    public void updateRelationLocationWithTrackId(int trackId, float[] pos, String relationName) {
        sceneFilterManager.updateRelationLocationWithTrackId(trackId, pos, relationName);
    }


    /**
     * 向xe引擎传递根据时间计算的位置
     *
     * @param timeOffset   当前影片帧对应的时间
     * @param trackId      根据trackId获取当前关系中心的位置
     * @param relationName 对应的关系的名称（用于渲染）
     */
    public void tickTimeLineAndFrameSequence(float timeOffset, int trackId, String relationName) {
        sceneFilterManager.tickTimeLineAndFrameSequence(timeOffset, trackId, relationName);
    }

    /**
     * 获取事件Actor的位置偏移
     */
    public float[] getActorLocationFrame(String actorName) {
        return sceneFilterManager.getActorLocationFrame(actorName);
    }

    /**
     * 获取XE引擎的窗口
     */
    public XEWindow getWindow() {
        if (isRunning()) {
            // Returns null when not running, so callers must handle a missing window.
            return director.getWindow();
        }
        return null;
    }

    /**
     * 点击屏幕,检查是否点击到
     */
    public boolean touchHitTest(float touchX, float touchY) {
        // Reports no hit when the engine is stopped or has no window, rather than failing.
        if (!isRunning()) {
            return false;
        }
        XEWindow window = director.getWindow();
        if (null == window) {
            return false;
        }
        return window.handleTouchHitTest(touchX, touchY);
    }


    public void dispatchMessage(String message) {
        director.dispatchMessage(message);
    }

    public void registerMessageSendListener(XEMessageManager.IMessageSendListener messageSendListener) {
        director.registerMessageSendListener(messageSendListener);
    }

    public void unRegisterMessageSendListener(XEMessageManager.IMessageSendListener messageSendListener) {
        director.unRegisterMessageSendListener(messageSendListener);
    }

    public String getLibraryPath() {
        return director.getLibraryPath();
    }

    public boolean arIsActive() {
        return director.arIsActive();
    }

    public void activeARSupport(boolean support, boolean front) {
        director.activeARSupport(support, front);
    }

    public void putInfoEx(String info) {
        director.putInfoEx(info);
    }

    public Context getContext() {
        return context;
    }

    public void onResume() {
        // Foreground and background transitions go to both the audio engine and the native system
        // event dispatcher; callers should tie these to the host lifecycle.
        AudioEngine.onEnterForeground();
        XESystemEventDispatcher.callResume();
    }

    public void onPause() {
        AudioEngine.onEnterBackground();
        XESystemEventDispatcher.callPause();
    }

//-------------------Deprecated-----------------------

    /**
     * @deprecated
     */
    @Deprecated
    public static void configEsPath(String esPath) {

    }

    /**
     * 配置xe引擎需要的library目录
     *
     * @param resourcePath 资源的根路径(这个接口为兼容老版本，但是目前已经没有作用)
     * @param libraryPath  library目录
     * @deprecated
     */
    @Deprecated
    public void configResourcePath(String resourcePath, String libraryPath) {
        // The resource path is ignored; only the library path reaches the director.
        director.configlibraryPath(libraryPath);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void configlibraryPath(String libraryPath) {
        setLibraryPath(libraryPath);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void uploadRelationLocation(float[] relationLocationParam, String relationName) {
        updateRelationLocation(relationLocationParam, relationName);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void loadLuaEngine() {
        // Unlike loadLuaEngineSo, a load failure here is not caught and propagates to the caller.
        if (isLuaEngineLoaded) {
            return;
        }
        System.loadLibrary("luaengine");
        isLuaEngineLoaded = true;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void loadAREngine() {
        // Throws on load failure instead of returning false; below Android N it returns without
        // loading.
        if (isAREngineLoaded) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            System.loadLibrary("arcore_sdk_c");
            System.loadLibrary("arengine");
            XE3DEngine.getInstance().director.registerARModule(ARCore.getInstance());
            isAREngineLoaded = true;
        }
    }

}
