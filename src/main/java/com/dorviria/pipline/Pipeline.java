package com.dorviria.pipline;

import android.opengl.EGLContext;

/**
 * The GL pipeline that nodes, recorders and pushers attach to; it hands out the EGL context its
 * frames are drawn in, so an attached encoder can share it.
 */
public interface Pipeline {
    EGLContext getEglContext();
}
