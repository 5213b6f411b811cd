package unnamed;

import com.dorviria.cluster.MNClusterClient;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

/**
 * Runs the album face clustering (MNClusterClient) while the user allows album access: onResume
 * starts it the first time and resumes it after that; onPause pauses it.
 */
public class FaceClusterManager {

    private static final FaceClusterManager instance = new FaceClusterManager();

    private final MNClusterClient client = new MNClusterClient();
    private boolean started = false;

    public static FaceClusterManager getInstance() {
        return instance;
    }

    public synchronized void onResume() {
        if (!ObjectBoxUtils.getAlbumPermission()) {
            return;
        }
        if (!started) {
            client.start();
            started = true;
        } else {
            client.resume();
        }
    }

    public synchronized void onPause() {
        client.pause();
    }
}
