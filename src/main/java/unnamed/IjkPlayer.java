package unnamed;

import android.content.Context;

import com.dorviria.pipline.Pipeline;
import com.dorviria.pipline.PipelineCallbacks;

import tv.danmaku.ijk.media.momoplayer.IMediaPlayer;
import tv.danmaku.ijk.media.momoplayer.IjkVodMediaPlayer;
import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * A video as a pipeline node: the ijk player plays the URL the node is built with, the picture
 * size becomes the size of the node's output, and the player's infos and errors (negative) go to
 * the pipeline's callback. count is how many more times the video plays after it ends (negative:
 * until paused); bufferFirst opens the video at once instead of at the first start.
 */
public class IjkPlayer implements PipelineNode {
    private final IjkVodMediaPlayer player = new IjkVodMediaPlayer();
    private final TextOutput output = new TextOutput();
    private final PipelineCallbacks.EventCallback callback;
    private final String url;
    private Pipeline pipeline;
    private OnPlayerStateCallback stateCallback;
    private DataSource source;
    private int loops;
    private boolean opened;
    private boolean prepared;
    private boolean playWhenPrepared;

    public IjkPlayer(Context context, String url, PipelineCallbacks.EventCallback callback, int count) {
        this(context, url, callback, count, false);
    }

    public IjkPlayer(Context context, String url, PipelineCallbacks.EventCallback callback, int count, boolean bufferFirst) {
        this.url = url;
        this.callback = callback;
        this.loops = count;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    player.start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                output.setWidth(width);
                output.setHeight(height);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (loops != 0) {
                    if (loops > 0) {
                        loops--;
                    }
                    player.start();
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (IjkPlayer.this.callback != null) {
                    IjkPlayer.this.callback.onEvent(what, extra, 0, null);
                }
                return true;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (IjkPlayer.this.callback != null) {
                    IjkPlayer.this.callback.onEvent(-Math.abs(what), extra, 0, IjkPlayer.this.url);
                }
                return true;
            }
        });
        if (bufferFirst) {
            open();
        }
    }

    private void open() {
        if (!opened && url != null) {
            opened = true;
            player.setDataSource(url);
            player.prepareAsync();
        }
    }

    @Override
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public TextOutput getOutput() {
        return output;
    }

    public void setDimensions(int width, int height, int ratio) {
        output.setRenderSize(width, height);
    }

    public void setMuted(boolean mute) {
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setSource(DataSource dataSource) {
        source = dataSource;
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setLooping(int count) {
        loops = count;
    }

    public void setStateCallback(OnPlayerStateCallback callback) {
        stateCallback = callback;
    }

    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        } else {
            open();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        player.pause();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDurationMs() {
        return player.getDuration();
    }

    public void release() {
        player.release();
        output.destroy();
        pipeline = null;
    }
}
