// Stand-in for the video-on-demand player of a video SDK whose decoder is native code that no registry
// serves. It opens the file the app gives it (a local path, file:// or http(s):// URL), reads the MP4
// header for the duration and the picture size, and then plays on a clock: position, pause, seek and
// completion behave as a player's do, and the listeners get the same events in the same order. No frame
// is decoded or drawn.
package tv.danmaku.ijk.media.momoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.momoplayer.option.format.AvFormatOption_HttpDetectRangeSupport;

public class IjkVodMediaPlayer implements IMediaPlayer {

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_RELEASED = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingStartListener onBufferingStartListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private volatile int state = STATE_IDLE;
    private String dataSource;
    private String playerKey;
    private boolean mediaCodecEnabled;
    private AvFormatOption_HttpDetectRangeSupport avOption;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private float speed = 1f;

    private IjkMediaMeta meta;
    private pullDetect pull;
    private long durationMs;
    private boolean firstFrameReported;

    /** Position when the clock last stopped or was set. */
    private long basePositionMs;
    /** Uptime when the clock last started, while playing. */
    private long clockStartUptime;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            basePositionMs = durationMs;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkVodMediaPlayer.this);
            }
        }
    };

    // ------------------------------------------------------------------ options

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setAvOption(AvFormatOption_HttpDetectRangeSupport option) {
        avOption = option;
    }

    public void setPlayerKey(String key) {
        playerKey = key;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Playback rate: the clock runs this many times as fast. */
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == STATE_STARTED) {
            basePositionMs = getCurrentPosition();
            clockStartUptime = SystemClock.uptimeMillis();
            this.speed = speed;
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, remainingMs());
        } else {
            this.speed = speed;
        }
    }

    private long remainingMs() {
        return (long) (Math.max(0, durationMs - basePositionMs) / speed);
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    // ------------------------------------------------------------------ listeners

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingStartListener(OnBufferingStartListener l) {
        onBufferingStartListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    // ------------------------------------------------------------------ life cycle

    public void setDataSource(String path) {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    /** Opens the media off the calling thread; onPrepared (or onError) follows on the main thread. */
    public void prepareAsync() {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        final String source = dataSource;
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                open(source);
            }
        }, "IjkVodMediaPlayer-open");
        opener.setDaemon(true);
        opener.start();
    }

    private void open(String source) {
        final long readStart = System.currentTimeMillis();
        final byte[] data;
        try {
            data = read(source);
        } catch (IOException e) {
            postError(MEDIA_ERROR_IO, source);
            return;
        }
        final long firstPacket = System.currentTimeMillis() - readStart;
        final Mp4Header header = Mp4Header.parse(data);
        if (header == null || header.durationMs <= 0) {
            postError(MEDIA_ERROR_UNSUPPORTED, source);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                durationMs = header.durationMs;
                meta = new IjkMediaMeta();
                meta.mVideoStream = new IjkMediaMeta.IjkStreamMeta();
                meta.mVideoStream.mWidth = header.width;
                meta.mVideoStream.mHeight = header.height;
                meta.mVideoStream.mBitrate = data.length * 8000L / durationMs;
                meta.values.put("datasize", (long) data.length);
                pull = new pullDetect();
                pull.timestamp = readStart;
                pull.firstPacketTime = firstPacket;
                basePositionMs = 0;
                firstFrameReported = false;
                state = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkVodMediaPlayer.this);
                }
                if (onVideoSizeChangedListener != null && header.width > 0) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkVodMediaPlayer.this, header.width, header.height, 1, 1);
                }
            }
        });
    }

    private void postError(final int extra, final String source) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_RELEASED) {
                    return;
                }
                state = STATE_ERROR;
                if (onErrorListener instanceof OnErrorListenerWithInfo) {
                    ((OnErrorListenerWithInfo) onErrorListener).onError(IjkVodMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra, source);
                } else if (onErrorListener != null) {
                    onErrorListener.onError(IjkVodMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        });
    }

    private static byte[] read(String source) throws IOException {
        if (source == null) {
            throw new IOException("no data source");
        }
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            in = new FileInputStream(new File(path));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        if (state == STATE_COMPLETED) {
            basePositionMs = 0;
        }
        state = STATE_STARTED;
        clockStartUptime = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, remainingMs());
        if (!firstFrameReported) {
            firstFrameReported = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (state != STATE_STARTED) {
            return;
        }
        basePositionMs = getCurrentPosition();
        state = STATE_PAUSED;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        if (state == STATE_RELEASED) {
            return;
        }
        basePositionMs = getCurrentPosition();
        handler.removeCallbacks(completion);
        state = STATE_STOPPED;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_RELEASED;
        surface = null;
    }

    public void seekTo(long positionMs) {
        if (state < STATE_PREPARED || state > STATE_COMPLETED) {
            return;
        }
        basePositionMs = Math.max(0, Math.min(durationMs, positionMs));
        if (onBufferingStartListener != null) {
            onBufferingStartListener.onBufferingStart(basePositionMs);
        }
        if (state == STATE_STARTED) {
            clockStartUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, remainingMs());
        } else if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkVodMediaPlayer.this);
                }
            }
        });
    }

    private void info(int what, int extra) {
        if (onInfoListener instanceof OnInfoListenerWithInfo) {
            ((OnInfoListenerWithInfo) onInfoListener).onInfo(this, what, extra, null);
        } else if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra);
        }
    }

    // ------------------------------------------------------------------ state

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            long position = basePositionMs + (long) ((SystemClock.uptimeMillis() - clockStartUptime) * speed);
            return Math.min(position, durationMs);
        }
        return basePositionMs;
    }

    public long getDuration() {
        return state >= STATE_PREPARED && state != STATE_ERROR && state != STATE_RELEASED ? durationMs : 0;
    }

    public IjkMediaMeta.MediaInfo getMediaInfo() {
        IjkMediaMeta.MediaInfo info = new IjkMediaMeta.MediaInfo();
        info.mMeta = meta;
        return info;
    }

    public pullDetect[] getPullDetectStatus() {
        return pull == null ? null : new pullDetect[]{pull};
    }

    /**
     * The duration and the picture size from an MP4 (ISO base media) file: the movie header's duration
     * over its timescale, and the width and height of the first track header that has them.
     */
    static final class Mp4Header {
        long durationMs;
        int width;
        int height;

        static Mp4Header parse(byte[] data) {
            Mp4Header header = new Mp4Header();
            if (!header.walk(data, 0, data.length)) {
                return null;
            }
            return header;
        }

        private boolean walk(byte[] d, int from, int to) {
            boolean found = false;
            int pos = from;
            while (pos + 8 <= to) {
                long size = u32(d, pos);
                String type = new String(d, pos + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
                int headerLen = 8;
                if (size == 1 && pos + 16 <= to) {
                    size = (u32(d, pos + 8) << 32) | u32(d, pos + 12);
                    headerLen = 16;
                } else if (size == 0) {
                    size = to - pos;
                }
                if (size < headerLen || pos + size > to) {
                    return found;
                }
                int body = pos + headerLen;
                int end = (int) (pos + size);
                if (type.equals("moov") || type.equals("trak")) {
                    found |= walk(d, body, end);
                } else if (type.equals("mvhd") && body + 32 <= end) {
                    int version = d[body] & 0xff;
                    long timescale;
                    long duration;
                    if (version == 1) {
                        timescale = u32(d, body + 20);
                        duration = (u32(d, body + 24) << 32) | u32(d, body + 28);
                    } else {
                        timescale = u32(d, body + 12);
                        duration = u32(d, body + 16);
                    }
                    if (timescale > 0) {
                        durationMs = duration * 1000 / timescale;
                        found = true;
                    }
                } else if (type.equals("tkhd") && width == 0) {
                    int version = d[body] & 0xff;
                    int sizeAt = body + (version == 1 ? 88 : 76);
                    if (sizeAt + 8 <= end) {
                        width = (int) (u32(d, sizeAt) >> 16);
                        height = (int) (u32(d, sizeAt + 4) >> 16);
                    }
                }
                pos = end;
            }
            return found;
        }

        private static long u32(byte[] d, int at) {
            return ((d[at] & 0xffL) << 24) | ((d[at + 1] & 0xffL) << 16) | ((d[at + 2] & 0xffL) << 8) | (d[at + 3] & 0xffL);
        }
    }
}
