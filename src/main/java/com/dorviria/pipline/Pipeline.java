package com.dorviria.pipline;

import android.opengl.EGLContext;

import unnamed.Recorder;

/**
 * The GL pipeline that nodes, recorders and pushers attach to; it hands out the EGL context its
 * frames are drawn in, so an attached encoder can share it.
 */
public interface Pipeline {
    EGLContext getEglContext();

    void release();

    void attachRecorder(Recorder recorder);

    void setFrameRate(int frameRate);

    /**
     * The key work for this pipeline runs under on its engine's thread.
     */
    Object getThreadKey();
}
