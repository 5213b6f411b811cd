package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native conference player of the ijkplayer fork (not on any registry): it takes
 * a remote member's encoded video (codec header, then packets), keeps the surface it would draw
 * on, and counts what it was given; a packet is taken once the header came and the player was
 * prepared, and from the first key frame on.
 */
public class IjkConfMediaPlayer {
    private Surface surface;
    private boolean mediaCodecEnabled;
    private boolean prepared;
    private boolean started;
    private boolean released;
    private boolean gotKeyFrame;
    private byte[] extradata;
    private int width;
    private int height;
    private int packets;
    private long bytes;

    public IjkConfMediaPlayer(Context context) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void _writeVideoExtradata(ByteBuffer data, int size, int width, int height) {
        extradata = new byte[size];
        data.get(extradata, 0, size);
        this.width = width;
        this.height = height;
    }

    public void prepareAsync() {
        prepared = extradata != null;
    }

    public void checkIFrame(boolean keyFrame) {
        if (keyFrame) {
            gotKeyFrame = true;
        }
    }

    public void checkIFrameStart() {
        gotKeyFrame = false;
    }

    public int writeVideoPacket(long pts, ByteBuffer data, int size, int frameType) {
        if (released || !prepared || !gotKeyFrame) {
            return -1;
        }
        packets++;
        bytes += size;
        return 0;
    }

    public void updateScreenRec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceH(Surface surface) {
        this.surface = surface;
    }

    public void start() {
        started = !released;
    }

    public void release() {
        released = true;
        started = false;
        surface = null;
    }
}
