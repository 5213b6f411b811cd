package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

import com.dorviria.cluster.ClusterControl;
import com.dorviria.cluster.listener.IClusterProcessListener;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Queue worker for FrameData that holds the cluster engine and listener. PROJECTION and ORDER_BY
 * read MediaStore images, newest added first.
 */
public class ClusterWorker extends QueueWorker<FrameData> {
    protected static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media._ID
    };
    protected static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    protected static final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";

    protected static final int PAGE_SIZE = 30;

    protected static final int QUEUE_LIMIT = 300;
    protected static final int BATCH_SIZE = 30;

    protected ClusterControl engine;
    protected IClusterProcessListener listener;
    /**
     * Static, so one flag is shared by every instance. The producer sets it once it has walked the
     * whole media store and clears it as it resumes (AlbumProducer.resume); pause does not set it.
     */
    public static volatile boolean producerFinished;

    public ClusterWorker(ClusterControl engine, LinkedBlockingDeque<FrameData> queue) {
        super(queue);
        this.engine = engine;
    }

    @Override
    public void pause() {
        super.pause();
    }

    public void setListener(IClusterProcessListener l) {
        listener = l;
    }
}
