/*
 * Adapts an XEVideoRecorder to the Recorder interface and drives the 3D engine from the recorder's
 * lifecycle. It registers itself as the core's listener, runs engine work on start, frame and
 * stop, and then forwards each event to the listener given in setListener. With a non-null EGL
 * context, the engine draws through a render-thread task into a texture, which a TextureRenderer
 * draws on each frame; with none, the engine is initialised, rendered and ended directly.
 * configure and setListener must come before the start event, since it reads size and calls the
 * listener without a null check.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;
import android.opengl.EGLContext;

import com.dorviria.xeengine.XE3DEngine;

import unnamed.TextureRenderer;
import unnamed.XeRenderThread;
import unnamed.XEVideoRecorder;

public class EngineRecorder implements Recorder, XEVideoRecorder.RecorderListener {
    private Context context;
    XEVideoRecorder core;
    XEVideoRecorder.RecorderListener listener;
    private String libraryPath;
    private Point size;
    private EGLContext eglContext;
    private String textureKey;
    /**
     * Zero until the render thread reports the created texture; onRecordFrame skips drawing while
     * it is zero.
     */
    private int textureId;
    private TextureRenderer renderer;

    public EngineRecorder(Context context, EGLContext eglContext, String enginePath) {
        this.context = context;
        libraryPath = enginePath;
        this.eglContext = eglContext;
        core = new XEVideoRecorder(eglContext);
    }

    @Override
    public void configure(Point size, int orientation) {
        this.size = size;
        core.configure(size, orientation);
    }

    @Override
    public void configure(Point size, int orientation, int sampleRate, int channelCount, int bitrate, int maxFileSize) {
        this.size = size;
        core.configure(size, orientation, sampleRate, channelCount, bitrate, maxFileSize);
    }

    @Override
    public void setListener(XEVideoRecorder.RecorderListener listener) {
        // The caller's listener is kept for forwarding, while the core always reports to this
        // object.
        this.listener = listener;
        core.setListener(this);
    }


    @Override
    public void setSurface(Object surface) {
        core.setSurface(surface);
    }

    @Override
    public void stop() {
        core.stop();
    }

    @Override
    public void stopWithCallback(String outputPath, XEVideoRecorder.SaveCallback saveCallback) {
        core.stopWithCallback(outputPath, saveCallback);
    }

    @Override
    public void setOutputPath(String outputPath) {
        core.setOutputPath(outputPath);
    }

    @Override
    public void setPreviewCallback(XEVideoRecorder.PreviewCallback callback) {
        core.setPreviewCallback(callback);
    }

    @Override
    public void pause() {
        core.pause();
    }

    @Override
    public void onFrame(Object data) {
        core.onFrame(data);
    }

    @Override
    public String getRecordPath() {
        return core.getRecordPath();
    }

    @Override
    public void release() {
    }

    @Override
    public void onRecordStart() {
        if (eglContext != null) {
            XeRenderThread.getInstance().setEglContext(eglContext);
            // Keyed on this object's default string, so each instance gets its own render task.
            textureKey = String.valueOf(this.toString());
            renderer = new TextureRenderer();
            renderer.init();
            XeRenderThread.getInstance().addTask(textureKey, size.x, size.y, new XeRenderThread.RenderTaskCallback() {

                @Override
                public void onTextureCreated(String key, int textureid) {
                    textureId = textureid;
                    // In this mode the listener hears about the start only after the texture
                    // exists and the engine is running, so the start notice waits for the render
                    // thread's callback.
                    initEngine();
                    listener.onRecordStart();
                }

                @Override
                public void onRender(String key) {
                    renderFrame();
                }

                @Override
                public int getBgTexture() {
                    return 0;
                }
            });
            XeRenderThread.getInstance().startRender();
        } else {
            initEngine();
            listener.onRecordStart();
        }
    }

    private void initEngine() {
        XE3DEngine.getInstance().init(context);
        XE3DEngine.getInstance().setLibraryPath(libraryPath);
        // Runs the engine at the configured video size, so size must be set by then.
        XE3DEngine.getInstance().runEngine(size.x, size.y);
        XE3DEngine.getInstance().clearBackground();
    }

    @Override
    public void onRecordFrame() {
        // With a shared context the engine renders on the render thread into a texture,
        // which is then drawn here.
        if (eglContext != null) {
            XeRenderThread.getInstance().renderTask(textureKey);
            if (textureId != 0 && renderer != null) {
                renderer.draw(textureId);
            }
        } else {
            renderFrame();
        }
        listener.onRecordFrame();
    }

    private void renderFrame() {
        XE3DEngine.getInstance().render();
    }

    @Override
    public void onRecordStop() {
        if (eglContext != null) {
            // In this mode only the render task is removed; endEngine is called only when there is
            // no shared context.
            XeRenderThread.getInstance().removeTask(textureKey);
        } else {
            XE3DEngine.getInstance().endEngine();

        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        listener.onRecordStop();
    }
}
