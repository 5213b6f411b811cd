/*
 * Wraps an XeSceneRenderer that is attached to a RenderViewContainer and forwards pause, resume,
 * location, timeline and scene-id calls to it behind null checks. The renderer is built in the
 * constructor from getLibraryPath and getSceneId, so these abstract methods run before any
 * subclass fields are initialized.
 */
package unnamed;

import com.dorviria.widget.RenderViewContainer;

@com.dorviria.KeepClass
public abstract class XeEngineHolder {

    public abstract String getSceneId();

    public abstract String getLibraryPath();

    private XeSceneRenderer renderer;
    private RenderViewContainer container;

    public XeEngineHolder(RenderViewContainer container) {
        this.container = container;
        // Calls the abstract getters, so subclass implementations must not depend on their own
        // constructor having run.
        this.createRenderer();
    }

    private void createRenderer() {
        renderer = new XeSceneRenderer(container.getContext(), getLibraryPath(), getSceneId());
        container.setRender(renderer);
    }

    /**
     * Pauses the container, then ends the shared engine through the renderer, which clears its
     * started flag so the next surface creation runs setup again.
     */
    public void onPause() {
        if (this.container != null) {
            this.container.onPause();
        }
        if (this.renderer != null) {
            this.renderer.stopEngine();
        }
    }

    public void onResume() {
        if (this.container != null) {
            this.container.onResume();
        }
    }

    public void resumeEngine() {
        if (this.renderer != null) {
            this.renderer.resumeEngine();
        }
    }

    public void setRelationLocation(float relationLocation[]) {
        if (this.renderer != null) {
            this.renderer.setRelationLocation(relationLocation);
        }
    }

    public void tickTimeline(long delta) {
        if (this.renderer != null) {
            this.renderer.tickTimeline(delta);
        }
    }

    public void setSceneId(String sceneId) {
        if (this.renderer != null) {
            this.renderer.setSceneId(sceneId);
        }
    }

}
