package unnamed;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

/**
 * Runs the album face clustering while the user allows album access: onResume starts it the first
 * time and resumes it after that; onPause pauses it. It drives the app's one cluster client,
 * ClusterClientTask, which the album's people page drives too, so ClusterService is bound and
 * started once.
 */
public class FaceClusterManager {

    private static final FaceClusterManager instance = new FaceClusterManager();

    public static FaceClusterManager getInstance() {
        return instance;
    }

    public synchronized void onResume() {
        if (!ObjectBoxUtils.getAlbumPermission()) {
            return;
        }
        ClusterClientTask.getInstance().onResume();
    }

    public synchronized void onPause() {
        ClusterClientTask.getInstance().onPause();
    }
}
