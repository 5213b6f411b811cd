/*
 * Renders the engine's scene into an offscreen texture through a task on the shared render thread,
 * then draws that texture onto the current surface. init hands the EGL context to the render
 * thread and must come first. setViewport builds the task and the texture renderer, so it must run
 * before pause or setSceneId can draw anything. Each of those two calls drawFrame, which renders
 * the task and then copies its texture. destroy removes both tasks this class adds.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.dorviria.xeengine.XE3DEngine;

public class CachedRenderer implements XeEngineCallback {
    /**
     * Task key for the 1x1 task that start adds with callbacks that do nothing; destroy removes
     * it.
     */
    private static final String EMPTY_KEY = "empty";
    private final com.dorviria.xeview.XEViewPresenter.PresenterListener listener;
    /**
     * Key of this instance's own render task, built from its toString and hash code.
     */
    private String ownerKey = toString() + hashCode();
    private TextureRenderer textureRenderer;
    /**
     * Texture that the render task last reported; 0 means no texture yet, and drawFrame then draws
     * nothing.
     */
    private int textureId;
    private int width;
    private int height;
    private int renderWidth;
    private int renderHeight;
    private String libraryPath;
    private String scenePath;
    private boolean readyNotified;
    private XeRenderThread.RenderTaskCallback callback;

    public CachedRenderer(com.dorviria.xeview.XEViewPresenter.PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context, EGLContext eglContext, String libraryPath) {
        this.libraryPath = libraryPath;
        XeRenderThread.getInstance().setEglContext(eglContext);
        XE3DEngine.getInstance().init(context);
    }

    @Override
    public void start() {
        // Registered separately from ownerKey, so it exists before any viewport size is known.
        XeRenderThread.getInstance().addTask(EMPTY_KEY, 1, 1, new XeRenderThread.RenderTaskCallback() {
            @Override
            public void onTextureCreated(String taskKey, int textureId) {

            }

            @Override
            public void onRender(String taskKey) {

            }

            @Override
            public int getBgTexture() {
                return 0;
            }
        });
    }

    @Override
    public void setViewport(int width, int height, int renderWidth, int renderHeight) {
        // nothing to do if the sizes did not change
        if (this.height == height && this.width == width
                && this.renderHeight == renderHeight && this.renderWidth == renderWidth) {
            return;
        }
        this.width = width;
        this.height = height;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        // A non-null callback means an older task under ownerKey exists and is dropped before one
        // with the new size is added.
        if (callback != null) {
            XeRenderThread.getInstance().removeTask(ownerKey);
        }
        // Reset so drawFrame skips drawing until the new task reports its texture.
        textureId = 0;
        callback = new XeRenderThread.RenderTaskCallback() {
            @Override
            public void onTextureCreated(String taskKey, int textureId) {
                CachedRenderer.this.textureId = textureId;
                XE3DEngine.getInstance().setLibraryPath(libraryPath);
                // Uses the sizes passed to this setViewport call, while onRender resizes to
                // whatever the fields hold at render time.
                XE3DEngine.getInstance().runEngine(renderWidth, renderHeight);
                XE3DEngine.getInstance().clearBackground();
                // Keeps listener.onReady() to once per instance, although the engine is rerun whenever
                // the task creates a texture.
                if (!readyNotified && listener != null) {
                    listener.onReady();
                    readyNotified = true;
                }
            }

            @Override
            public void onRender(String taskKey) {
                XE3DEngine.getInstance().resizeWindow(CachedRenderer.this.renderWidth, CachedRenderer.this.renderHeight);
                // pause clears scenePath, so a null or empty path renders with no scene id.
                if (TextUtils.isEmpty(scenePath)) {
                    XE3DEngine.getInstance().render();
                } else {
                    XE3DEngine.getInstance().render(scenePath);
                }
                // Waits for the GL commands to finish before drawFrame samples the texture on the
                // other side.
                GLES20.glFinish();
            }

            @Override
            public int getBgTexture() {
                return 0;
            }
        };
        XeRenderThread.getInstance().addTask(ownerKey, renderWidth, renderHeight, callback);
        XeRenderThread.getInstance().startRender();

        textureRenderer = new TextureRenderer();
        textureRenderer.init();
        // Sizes the quad's buffer to fill the full width x height surface, e.g. 1080x1920 mapped
        // onto 1080x1920.
        TextureUtils.scaleBuffer(textureRenderer.getBuffer(), 1, width, height, width, height);
        listener.onSizeChanged(width, height);
    }

    @Override
    public void pause() {
        scenePath = null;
        drawFrame();
    }

    private void drawFrame() {

        XeRenderThread.getInstance().renderTask(ownerKey);
        GLES20.glViewport(0, 0, width, height);
        if (textureId != 0) {
            textureRenderer.draw(textureId);
        }
    }

    @Override
    public void setSceneId(String id) {
        // id must be non-null here, because equals is called on it.
        if (!id.equals(scenePath)) {
            this.scenePath = id;
        }
        drawFrame();
    }

    @Override
    public void destroy() {
        // Removes both tasks; with callback null, a later setViewport adds a fresh task without
        // removing one.
        XeRenderThread.getInstance().removeTask(EMPTY_KEY);
        XeRenderThread.getInstance().removeTask(ownerKey);
        callback = null;
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

}
