package com.dorviria.xeengine.xnative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native scene manager of the XE engine: remembers the scene loaded last.
 */
@Implements(value = XESceneFilterManager.class, isInAndroidSdk = false)
public class ShadowXESceneFilterManager {
    public static volatile String loadedScene;
    public static volatile String loadedSceneId;

    @Implementation
    protected void nativeLoadSceneWithId(String scenePath, String sceneId) {
        loadedScene = scenePath;
        loadedSceneId = sceneId;
    }
}
