package unnamed;

import com.dorviria.pipline.Pipeline;

import tv.danmaku.ijk.media.player.IjkConfMediaPlayer;

/**
 * A remote member's video as attached mode hands it out: the user, its size, and the player it
 * plays on, started and released through it (a live stream has nothing to seek).
 */
public class RemoteVideoTrack implements TimedPipeline {
    public final long userId;
    public final int width;
    public final int height;
    private final IjkConfMediaPlayer player;
    private Listener listener;
    private Pipeline pipeline;
    private int index;

    public RemoteVideoTrack(long userId, int width, int height, IjkConfMediaPlayer player) {
        this.userId = userId;
        this.width = width;
        this.height = height;
        this.player = player;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void seekTo(long timestamp) {
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public TextOutput getOutput() {
        return null;
    }
}
