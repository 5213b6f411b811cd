package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;

/**
 * Stand-in for ARCore's session (com.google.ar:core, which no registry here serves): it keeps the
 * camera texture and display geometry it is given, and each update counts one camera frame.
 */
public class Session {
    private int cameraTextureName;
    private int displayRotation;
    private int displayWidth;
    private int displayHeight;
    private long frameCount;

    public Session(Context context) {
    }

    public void setCameraTextureName(int textureName) {
        cameraTextureName = textureName;
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        displayRotation = rotation;
        displayWidth = width;
        displayHeight = height;
    }

    /** Takes the next camera frame into the camera texture; the camera here is always there. */
    public void update() throws CameraNotAvailableException {
        frameCount++;
    }
}
