/*
 * Drives the shared XE3DEngine singleton from a GL texture view container. start attaches a
 * RenderCallback to the container. The callback's onSurfaceCreated boots the engine once and loads
 * the subclass's scene under a fresh key, and its onDrawFrame requests the next frame and renders
 * that key. Location updates that arrive before a scene is loaded are buffered in trackLocations
 * and replayed once a scene loads. Subclasses supply the scene id and library path, and start must
 * run before any rendering because the callback is installed only there.
 */
package unnamed;

import android.text.TextUtils;

import com.dorviria.widget.GLTextureView;
import com.dorviria.widget.GLTextureViewContainer;
import com.dorviria.xeengine.XE3DEngine;

import java.util.HashMap;
import java.util.Map;

@com.dorviria.KeepClass
public abstract class TextureViewEngine {

    private GLTextureViewContainer container;
    private GLTextureView.IGLRender renderer;
    /**
     * started guards the one-time engine boot against repeated surface creation; release sets it
     * back to false.
     */
    private boolean started;
    /**
     * Built from the current time in milliseconds, an underscore and the library path; it stays
     * empty until a scene loads, which keeps render and tick calls from running.
     */
    private String sceneKey;
    private boolean sceneLoaded;
    /**
     * Keyed by track id, so a later update for the same id overwrites an earlier one before
     * replay.
     */
    private Map<Integer ,float[]> trackLocations = new HashMap<>();

    /**
     * 场景绑定ID
     */
    public abstract String getSceneId();

    /**
     * 场景配置文件目录路径
     */
    public abstract String getLibraryPath();

    public TextureViewEngine(GLTextureViewContainer container) {
        this.container = container;
    }

    private final class RenderCallback implements GLTextureView.IGLRender {

        @Override
        public void onSurfaceCreated() {
            // Setup runs only for the first surface; a recreated surface goes straight to
            // rendering with the existing scene key.
            if (!started) {
                started = true;
                String libPath = getLibraryPath();
                XE3DEngine.getInstance().setLibraryPath(libPath);
                XE3DEngine.getInstance().runEngine();
                XE3DEngine.getInstance().clearBackground();
                if (!TextUtils.isEmpty(getSceneId())) {
                    sceneLoaded = true;
                    sceneKey = System.currentTimeMillis() + "_" + libPath;
                    XE3DEngine.getInstance().loadSceneWithId(getSceneId(), sceneKey);
                    // Replays every buffered location against the new key, then clears the map so
                    // none is sent twice.
                    if (trackLocations!=null && trackLocations.size()>0){
                        for(int trackId : trackLocations.keySet()){
                            XE3DEngine.getInstance().updateRelationLocationWithTrackId(trackId, trackLocations.get(trackId) , sceneKey);
                        }
                        trackLocations.clear();
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            XE3DEngine.getInstance().resizeWindow(width, height);
        }

        @Override
        public void onDrawFrame() {
            // Requesting the next render before drawing keeps frames coming continuously rather
            // than only on demand.
            container.requestRender();
            if (!TextUtils.isEmpty(sceneKey)) {
                XE3DEngine.getInstance().render(sceneKey);
            }
        }

        @Override
        public void onStopRender() {
            XE3DEngine.getInstance().endEngine();
        }

    }

    public void release() {
        if(this.container != null) {
            this.container.remove();
        }
        this.started = false;
        this.sceneLoaded = false;
    }

    public boolean hasContainer() {
        // True only when a container exists and currently holds at least one child view.
        return this.container != null && this.container.getChildCount() > 0;
    }

    /**
     * 启动引擎
     */
    public void start() {
        XE3DEngine.getInstance().init(container.getContext());
        // Each start installs a fresh callback, whose onSurfaceCreated checks the started flag
        // that release resets.
        this.renderer = new RenderCallback();
        if (this.container != null) {
            this.container.add();
            this.container.setGLRender(renderer);
        }
    }

    /**
     * 更新行为
     * @param trackId 需要更新的轨道ID
     * @param update 更新数据
     */
    public void updateTrackLocation(int trackId , float[] update){
        if (this.sceneLoaded) {
            XE3DEngine.getInstance().updateRelationLocationWithTrackId(trackId , update, sceneKey);
        } else {
            this.trackLocations.put(trackId, update);
        }
    }

    /**
     * @param update 更新的数据
     */
    public void updateRelationLocation2(float[] update) {
        if (this.sceneLoaded) {
            XE3DEngine.getInstance().updateRelationLocation(update, sceneKey);
        } else {
            // Buffered under track id 1, so it replaces any pending update for track 1 and is
            // later replayed through updateRelationLocationWithTrackId rather than
            // updateRelationLocation.
            this.trackLocations.put(1, update);

        }
    }

    /**
     * 绘制动画
     * @param delay 延时时间
     */
    public void tickTimeline(long delay) {
        if (!TextUtils.isEmpty(this.sceneKey)) {
            XE3DEngine.getInstance().tickTimeLineAndFrameSequence(delay, 0, sceneKey);
        }
    }

    /**
     * 重新设置ID
     * @param id 定位id
     */
    public void setSceneId(String id) {
        // Only a non-empty id that differs from getSceneId loads a scene under a new key; if the
        // engine has not started, sceneLoaded stays false and updates keep buffering.
        if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, getSceneId())) {
            sceneKey = System.currentTimeMillis() + "_" + getLibraryPath();
            XE3DEngine.getInstance().loadSceneWithId(id, sceneKey);
            if (started) {
                sceneLoaded = true;
                for (int trackId : trackLocations.keySet()) {
                    XE3DEngine.getInstance().updateRelationLocationWithTrackId(trackId, trackLocations.get(trackId), sceneKey);
                }
                trackLocations.clear();
            }
        }
    }

    /**
     * 设置Surface监听
     * @param surfaceListener 监听
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        if(container != null) {
            this.container.setSurfaceListener(surfaceListener);
        }
    }

}
