package com.wushuangtech.videocore;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wushuangtech SDK's video decoder plugin: it records which view or texture
 * shows each remote device (nothing is decoded in-process).
 */
public class MyVideoApi {
    private static final MyVideoApi INSTANCE = new MyVideoApi();
    private final Map<String, Object> targets = new HashMap<>();

    public static MyVideoApi getInstance() {
        return INSTANCE;
    }

    public void setupRemoteVideo(Context context, RemoteSurfaceView view, String deviceId) {
        targets.put(deviceId, view);
    }

    public void setupRemoteVideo(Context context, SurfaceTexture texture, String deviceId) {
        targets.put(deviceId, texture);
    }
}
