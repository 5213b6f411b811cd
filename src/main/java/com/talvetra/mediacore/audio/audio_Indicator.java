package com.talvetra.mediacore.audio;

import android.os.SystemClock;

import com.talvetra.mediacore.coninf.MRtcAudioHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Volume indication for recorded 16-bit PCM: each frame's loudness (0 to 255) is smoothed over
 * the last frames and reported to the handlers once per interval. Nothing is reported until an
 * interval is set.
 */
public class audio_Indicator {
    private final List<MRtcAudioHandler> handlers = new CopyOnWriteArrayList<>();
    private long userId;
    private int intervalMs;
    private int smooth;
    private boolean muted;
    private float level;
    private long lastReport = -1;

    public void setUserID(long userId) {
        this.userId = userId;
    }

    public void addMRtcAudioHandler(MRtcAudioHandler handler) {
        handlers.add(handler);
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
        this.intervalMs = interval;
        this.smooth = Math.max(0, smooth);
    }

    public void muteAudio(boolean mute) {
        muted = mute;
    }

    public void putAudioData(byte[] pcm) {
        if (intervalMs <= 0 || pcm == null || pcm.length < 2) {
            return;
        }
        float volume = 0;
        if (!muted) {
            double sum = 0;
            int samples = pcm.length / 2;
            for (int i = 0; i < samples; i++) {
                short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                sum += (double) sample * sample;
            }
            volume = (float) Math.min(255, Math.sqrt(sum / samples) * 255 / 32768);
        }
        level = (level * smooth + volume) / (smooth + 1);
        long now = SystemClock.elapsedRealtime();
        if (lastReport < 0 || now - lastReport >= intervalMs) {
            lastReport = now;
            AudioVolumeWeight weight = new AudioVolumeWeight();
            weight.uid = (int) userId;
            weight.volume = level;
            for (MRtcAudioHandler handler : handlers) {
                handler.onAudioVolumeIndication(new AudioVolumeWeight[]{weight}, (int) level);
            }
        }
    }

    public void release() {
        handlers.clear();
        intervalMs = 0;
    }
}
