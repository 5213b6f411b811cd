package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * One EGL context and the surface it draws to: an offscreen 1x1 pbuffer (create, setup,
 * initOffscreen) or a window (initMain, initSub, initPreviewSurface, initEncodeSurface). A core
 * made with a shared context shares its GL objects; eglContext is this core's context, and
 * sharedContext the one handed to cores made from it.
 */
public class EglCore {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLContext sharedContext;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLConfig config;

    public void setSharedContext(EGLContext context) {
        sharedContext = context;
    }

    /** An offscreen context sharing with the context given by setSharedContext. */
    public void setup() {
        initOffscreen(sharedContext);
    }

    /** An offscreen context of its own; its context becomes the one to share. */
    public void create() {
        initOffscreen(null);
        sharedContext = eglContext;
    }

    public void initOffscreen(EGLContext shared) {
        initContext(shared);
        int[] attribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, config, attribs, 0);
    }

    /** The main output window; its context is shared onwards. */
    public void initMain(EGLContext shared, Object window) {
        initWindow(shared, window);
        sharedContext = eglContext;
    }

    public void initSub(EGLContext shared, Object window) {
        initWindow(shared, window);
    }

    public void initPreviewSurface(EGLContext shared, Object window) {
        initWindow(shared, window);
    }

    public void initEncodeSurface(EGLContext shared, Object window) {
        initWindow(shared, window);
    }

    private void initWindow(EGLContext shared, Object window) {
        initContext(shared);
        int[] attribs = {EGL14.EGL_NONE};
        surface = EGL14.eglCreateWindowSurface(display, config, window, attribs, 0);
    }

    private void initContext(EGLContext shared) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(display, config, shared != null ? shared : EGL14.EGL_NO_CONTEXT,
                contextAttribs, 0);
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(display, surface, surface, eglContext);
    }

    public void swapBuffers() {
        EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, eglContext);
        }
        display = EGL14.EGL_NO_DISPLAY;
        surface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
    }
}
