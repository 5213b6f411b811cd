package com.dorviria.xeengine.xnative;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XE engine's native library (libxeengine), which can't be loaded here: it keeps
 * the engine's running state, window size and the frames and data events it is given, so the
 * Java side of the engine runs against it.
 */
@Implements(value = XEDirector.class, isInAndroidSdk = false)
public class ShadowXEDirector {
    public static volatile boolean running;
    public static volatile int width;
    public static volatile int height;
    public static volatile int frames;
    public static volatile String lastScene;
    public static final List<String> dataEvents = new ArrayList<>();

    public static void reset() {
        running = false;
        width = 0;
        height = 0;
        frames = 0;
        lastScene = null;
        synchronized (dataEvents) {
            dataEvents.clear();
        }
        ShadowXESceneFilterManager.loadedScene = null;
        ShadowXESceneFilterManager.loadedSceneId = null;
    }

    @Implementation
    protected boolean nativeRun(AssetManager assetManager, String libraryPath, int w, int h) {
        running = true;
        width = w;
        height = h;
        return true;
    }

    @Implementation
    protected void nativeEnd() {
        running = false;
    }

    @Implementation
    protected boolean nativeIsRunning() {
        return running;
    }

    @Implementation
    protected void nativeRender() {
        frames++;
    }

    @Implementation
    protected void nativeRenderScene(String sceneName) {
        lastScene = sceneName;
        frames++;
    }

    @Implementation
    protected void nativeResizeWindow(int w, int h) {
        width = w;
        height = h;
    }

    @Implementation
    protected long nativeGetWindow() {
        return running ? 1 : 0;
    }

    @Implementation
    protected void nativeSendDataEvent(String key, String content) {
        synchronized (dataEvents) {
            dataEvents.add(key + "=" + content);
        }
    }
}
