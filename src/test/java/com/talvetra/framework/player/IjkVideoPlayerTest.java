package com.talvetra.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's player opens a local MP4 and plays it (the native decoder is the stand-in's clock). */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoPlayerTest {

    /** moov > mvhd (timescale 1000, duration 2500) + trak > tkhd (320x240). */
    public static File mp4() throws Exception {
        ByteBuffer mvhd = ByteBuffer.allocate(8 + 100);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2500);
        ByteBuffer tkhd = ByteBuffer.allocate(8 + 84);
        tkhd.putInt(92).put("tkhd".getBytes());
        tkhd.position(8 + 76);
        tkhd.putInt(320 << 16).putInt(240 << 16);
        ByteBuffer trak = ByteBuffer.allocate(8 + 92);
        trak.putInt(100).put("trak".getBytes()).put(tkhd.array());
        ByteBuffer moov = ByteBuffer.allocate(8 + 108 + 100);
        moov.putInt(216).put("moov".getBytes()).put(mvhd.array()).put(trak.array());
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(moov.array());
        }
        return f;
    }

    @Test
    public void aLocalFilePlaysThroughPreparedToPlayingAndPauses() throws Exception {
        IjkVideoPlayer player = IjkVideoPlayer.getInstance();
        List<Integer> states = new ArrayList<>();
        player.addStateListener(new VideoPlayer.PlayStateListener() {
            @Override
            public void onLoadingChanged(boolean loading) {
            }

            @Override
            public void onPlayStateChanged(boolean playWhenReady, int state) {
                states.add(state);
            }
        });
        player.setPlaying(true);
        player.play(Uri.fromFile(mp4()));
        for (int i = 0; i < 300 && player.getPlayState() != VideoPlayer.STATE_PLAYING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        assertEquals(VideoPlayer.STATE_PLAYING, player.getPlayState());
        assertEquals(2500, player.getDuration());
        assertTrue(states.contains(VideoPlayer.STATE_PREPARED));

        player.setPlaying(false);
        long paused = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(paused, player.getCurrentPosition());
        player.stop();
    }
}
