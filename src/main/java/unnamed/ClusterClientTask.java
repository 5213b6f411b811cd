package unnamed;

import com.dorviria.cluster.MNClusterClient;
import com.dorviria.cluster.listener.IClusterProcessListener;

import java.util.List;

/**
 * The app's one face cluster client, for the people page and for FaceClusterManager alike. The
 * first onResume starts ClusterService through MNClusterClient (it scans the album and clusters the
 * faces it finds); later ones resume it, onPause pauses it. The queries read what the service has
 * stored.
 */
public class ClusterClientTask {
    private static final ClusterClientTask INSTANCE = new ClusterClientTask();

    private final MNClusterClient client = new MNClusterClient();
    private boolean started;

    public static ClusterClientTask getInstance() {
        return INSTANCE;
    }

    public synchronized void onResume() {
        if (!started) {
            started = true;
            client.start();
        } else {
            client.resume();
        }
    }

    public void onPause() {
        client.pause();
    }

    /** The listener of the scan's progress; null unbinds. */
    public void bindListener(IClusterProcessListener listener) {
        if (listener == null) {
            client.unBindClusterProcess();
        } else {
            client.bindClusterProcess(listener);
        }
    }

    public List<ClusterNodeRecord> getClusterNodes() {
        return client.queryClusterNodes();
    }

    public ClusterNodeRecord getClusterNodeById(int clusterId) {
        return client.queryClusterNodeById(clusterId);
    }

    public FaceRecord getFaceNodeById(int faceId) {
        return client.queryFaceNodeById(faceId);
    }

    public List<FaceRecord> getFaceNodesByClusterId(int clusterId) {
        return client.queryFaceNodesByClusterId(clusterId);
    }

    /** The images of the max most recently taken faces, newest first. */
    public List<ImageInfo> getFaceImagesWithNoFeature(int max) {
        return client.queryAllFaceImageWithNoFeature(max);
    }
}
