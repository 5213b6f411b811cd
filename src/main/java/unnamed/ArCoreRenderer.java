/*
 * Runs an AR camera render loop on SessionLoop's thread and keeps the pieces that feed and
 * decorate it. Raw camera bytes reach a RawDataRender through feedFrame, and an ARCore Session
 * with its display rotation is drawn by a SessionRenderer on each onRender call. Callers on other
 * threads post parameters, a gate callback and foreign Messages as commands, and processMessage
 * applies them on the loop thread. The static shared EGL context must be set through create before
 * the loop builds its EglCore. setSessionEnabled must be called before onPrepare for the session
 * renderer to exist.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Message;

import com.google.ar.core.Session;

public class ArCoreRenderer extends SessionLoop {

    /**
     * Command codes handled in processMessage; they start at 16, presumably to stay clear of codes
     * SessionLoop's own processMessage may handle.
     */
    private final int MSG_FORWARD = 16;//待转发的消息
    private final int MSG_PARAMS = 17;
    private final int MSG_CONFIG = 18;
    private final int MSG_FILTER = 19;
    /**
     * Integer payloads of a filter command: 0 clears the effect's failure listener and 1 clears
     * its bitmap listener.
     */
    private final int CLEAR_FAILURE_LISTENER = 0;
    private final int CLEAR_BITMAP_LISTENER = 1;

    /**
     * Kept so that a model effect started later receives the gate already chosen.
     */
    private Listeners.ConfigCallback config = null;
    Listeners.MessageHandler messageHandler = null;
    private CroppedImageRenderer effect = null;
    private GatedRenderer modelEffect = null;
    private CameraCallbacks.FailureCallback sizeParams;
    private CameraCallbacks.BitmapCallback formatParams;
    /**
     * Guards session and displayRotation, which setSession writes from a caller's thread while
     * onRender reads them on the loop thread.
     */
    private Object sessionLock = new Object();
    RawDataRender textureRenderer;
    SessionRenderer sessionRenderer;
    private Session session = null;
    private int displayRotation = 0;

    /**
     * Static, so the context given to the most recent create call is the one used by whichever
     * instance builds its EglCore next.
     */
    private static EGLContext sharedContext;

    public static ArCoreRenderer create(String name, EGLContext context) {
        sharedContext = context;
        return new ArCoreRenderer(name);
    }


    @Override
    protected void initEglHolder() {
        // The EglCore is built once and shares textures with sharedContext, so create must have
        // set that context first.
        if (eglCore == null) {
            eglCore = new EglCore();
            eglCore.setSharedContext(sharedContext);
            eglCore.setup();
        }
    }

    public boolean isRendererReady() {
        return textureRenderer == null ? false : textureRenderer.setupFilterChain();
    }


    @Override
    public void feedFrame(byte[] bytes, int imageFormat) {
        if (textureRenderer != null && bytes != null) {
            textureRenderer.updateBytes(bytes, imageFormat);
            // Bytes are handed over before the frame-available signal so the next render pass sees
            // them.
            notifyFrameAvailable();
        }
    }


    @Override
    public void setSession(Session session, int displayRotation) {
        // Both values change under one lock so onRender never draws a new session with an old
        // rotation.
        synchronized (sessionLock) {
            this.session = session;
            this.displayRotation = displayRotation;
        }
        super.setSession(session, displayRotation);
    }

    public void startEffect(Object target) {
        // Each call builds a new effect and gives it the listeners stored earlier through
        // setSizeParams and setFormatParams.
        effect = new CroppedImageRenderer();
        effect.setFailureListener(sizeParams);
        effect.setBitmapListener(formatParams);
        attachEffectRender(target, effect);
    }

    public void startModel(Object target) {
        modelEffect = new GatedRenderer();
        modelEffect.setGate(config);
        attachModelRender(target, modelEffect);
    }

    public void postParams(String path, int cropX, int cropY, int sampleSize, int degree, int isSwap) {
        // The array order (path, cropX, cropY, sampleSize, degree, isSwap) must match the indexes
        // that applyParams reads on the loop thread.
        postCommandWithArgs(MSG_PARAMS, new Object[]{path, cropX, cropY, sampleSize, degree, isSwap});
    }

    public void setConfig(Listeners.ConfigCallback callback) {
        this.config = callback;
        // The field is set at once on the caller's thread; the posted command repeats the
        // assignment on the loop thread and passes the callback to a running model effect.
        postCommandWithData(MSG_CONFIG, config);
    }

    public void setSizeParams(CameraCallbacks.FailureCallback failureCallback) {
        this.sizeParams = failureCallback;
        // Unlike setConfig, this passes the listener to a running effect straight from the
        // caller's thread, without posting a command.
        if (effect != null) {
            effect.setFailureListener(failureCallback);
        }
    }

    public void setFormatParams(CameraCallbacks.BitmapCallback sizeCallback) {
        this.formatParams = sizeCallback;
        if (effect != null) {
            effect.setBitmapListener(formatParams);
        }
    }


    @Override
    protected void setMirrored(boolean mirrored) {
        if (textureRenderer != null) {
            textureRenderer.setMirrored(mirrored);
        }
    }

    @Override
    public void setRotation(int rotaion) {
        if (textureRenderer != null) {
            textureRenderer.setRotation(rotaion);
        }
    }

    @Override
    protected void onPrepare() {
        if (textureRenderer == null) {
            textureRenderer = new RawDataRender();
            // The texture renderer is always made current first. When the session path is enabled,
            // the session renderer below replaces it as currentRender, while textureRenderer still
            // takes fed bytes.
            currentRender = textureRenderer;
        }

        if (sessionEnabled && sessionRenderer == null) {
            sessionRenderer = new SessionRenderer();
            currentRender = sessionRenderer;
        }

    }

    @Override
    protected void onRender() {
        synchronized (sessionLock) {
            if (sessionRenderer != null) {
                sessionRenderer.drawFrame(session, displayRotation);
            }
        }
    }

    @Override
    protected void processMessage(Message msg) {
        // The parent's handling runs first, so any code it shares with these cases is handled by
        // both.
        super.processMessage(msg);
        switch (msg.what) {
            case MSG_FORWARD:
                forwardMessage((Message) msg.obj);
                break;
            case MSG_PARAMS:
                // Each case drops a command whose payload is null, so a null post is a no-op.
                if (msg != null && msg.obj != null) {
                    applyParams((Object[]) msg.obj);
                }
                break;
            case MSG_CONFIG:
                if (msg.obj != null) {
                    applyConfig((Listeners.ConfigCallback) msg.obj);
                }
                break;
            case MSG_FILTER:
                if (msg.obj != null) {
                    applyFilter(msg.obj);
                }
                break;
        }
    }

    protected void applyParams(Object[] params) {
        // Unboxing casts: a payload whose entries are not a String and five Integers fails here
        // with a ClassCastException.
        String path = (String) params[0];
        int cropX = (int) params[1];
        int cropY = (int) params[2];
        int sampleSize = (int) params[3];
        int rotaion = (int) params[4];
        int swapped = (int) params[5];
        if (effect != null) {
            effect.setCropRegion(path, cropX, cropY, sampleSize, rotaion, swapped);
        }
    }

    protected void applyConfig(Listeners.ConfigCallback callback) {
        // Setting the field again on the loop thread means a model started later still picks up
        // this callback.
        config = callback;
        if (modelEffect != null) {
            modelEffect.setGate(callback);
        }
    }

    protected void applyFilter(Object message) {
        if (effect != null) {
            if (message != null) {
                // The payload type picks the action: a callback replaces a listener, and an
                // Integer in the command range clears one; other values are ignored.
                if (message instanceof CameraCallbacks.BitmapCallback) {
                    effect.setBitmapListener((CameraCallbacks.BitmapCallback) message);
                } else if (message instanceof CameraCallbacks.FailureCallback) {
                    effect.setFailureListener((CameraCallbacks.FailureCallback) message);
                } else if (message instanceof Integer) {
                    int type = (Integer) message;
                    if (type == CLEAR_BITMAP_LISTENER) {
                        effect.setBitmapListener(null);
                    } else if (type == CLEAR_FAILURE_LISTENER) {
                        effect.setFailureListener(null);
                    }
                }
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        this.messageHandler = null;
        modelEffect = null;
        effect = null;
        config = null;
        sizeParams = null;

        // The static context is cleared, so a later instance needs a fresh create call with a
        // context.
        this.sharedContext = null;
    }

    private void forwardMessage(Message message) {
        // Runs on the loop thread, so the handler receives foreign messages in the order they were
        // posted, after any earlier commands.
        if (messageHandler != null) {
            messageHandler.handleMessage(message);
        }
    }

    public void postMessage(Message msg) {
        postCommandWithData(MSG_FORWARD, msg);
    }

    public void setMessageHandler(Listeners.MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public ArCoreRenderer(String name) {
        super(name);
    }

    /**
     * Returns the surface texture of the texture renderer.
     *
     * @return The surface texture, or null if the texture renderer is not created yet
     */
    public SurfaceTexture getSurfaceTexture() {
        if (textureRenderer != null) {
            return textureRenderer.getSurfaceTexture();
        }
        return null;
    }

    public void setSessionEnabled(boolean enable) {
        // Read only in onPrepare, so a change after the loop has prepared has no effect.
        this.sessionEnabled = enable;
    }
}
