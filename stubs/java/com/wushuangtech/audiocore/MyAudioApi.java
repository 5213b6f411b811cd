package com.wushuangtech.audiocore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the wushuangtech SDK's audio engine (no registry serves it). Nothing is captured
 * or played in-process: it keeps its senders, callbacks, file-mix, effect and volume settings,
 * and a file mix reports finished to its callback when stopped.
 */
public class MyAudioApi {
    private static MyAudioApi instance;
    private ExternalAudioProcessCallback processCallback;
    private AudioFileMixCallback fileMixCallback;
    private Object sender;
    private String mixingFile;
    private boolean highQuality;
    private boolean headsetOn;
    private boolean paused;
    private float soloVolume = 1.0f;
    private float fileVolume = 1.0f;
    private double effectsVolume = 1.0;
    private final Map<Integer, Double> effectVolumes = new HashMap<>();

    public static synchronized MyAudioApi getInstance(Context context) {
        if (instance == null) {
            instance = new MyAudioApi();
        }
        return instance;
    }

    public void setExternalAudioProcessCallback(ExternalAudioProcessCallback callback) {
        processCallback = callback;
    }

    public void addAudioSender(Object sender) {
        this.sender = sender;
    }

    public void removeAudioSender(Object sender) {
        this.sender = null;
    }

    public void setNsStatus(boolean enable, int level) {
    }

    public void setAudioFileMixCallback(AudioFileMixCallback callback) {
        fileMixCallback = callback;
    }

    public boolean startAudioFileMixing(String path, boolean loop, int cycle) {
        mixingFile = path;
        return true;
    }

    public void stopAudioFileMixing() {
        if (mixingFile != null) {
            mixingFile = null;
            if (fileMixCallback != null) {
                fileMixCallback.onAudioMixFinished(AudioFileMixCallback.AudioFileMixStatus.AUDIO_FILE_MIX_FINISHED);
            }
        }
    }

    public void stopAudioFileMixing_NoDelay() {
        stopAudioFileMixing();
    }

    public void seekAudioFileTo(int percent) {
    }

    public void pauseAudioFileMix() {
    }

    public void resumeAudioFileMix() {
    }

    public boolean playEffect(int id, String path, int times, double pitch, double pan, boolean publish) {
        effectVolumes.put(id, effectsVolume);
        return true;
    }

    public void stopEffect(int id) {
        effectVolumes.remove(id);
    }

    public void resumeEffect(int id) {
    }

    public void pauseEffect(int id) {
    }

    public void resumeAllEffect() {
    }

    public void pauseAllEffect() {
    }

    public void stopAllEffect() {
        effectVolumes.clear();
    }

    public void setVolumeOfEffect(int id, double volume) {
        effectVolumes.put(id, volume);
    }

    public double getVolumeOfEffect(int id) {
        Double volume = effectVolumes.get(id);
        return volume != null ? volume : 0.0;
    }

    public void setEffectsVolume(double volume) {
        effectsVolume = volume;
    }

    public double getEffectsVolume() {
        return effectsVolume;
    }

    public int getDynamicBitrate() {
        return 0;
    }

    public long getCaptureDataSize() {
        return 0L;
    }

    public void useHighQualityAudio(boolean high) {
        highQuality = high;
    }

    public void enableEarsBack(boolean enable) {
    }

    public void startPlayMix(int blockSize, int sampleRate) {
    }

    public void stopPlayMix() {
    }

    public void startRecordMix(int blockSize, int sampleRate) {
    }

    public void stopRecordMix() {
    }

    public void adjustAudioSoloVolumeScale(float scale) {
        soloVolume = scale;
    }

    public void adjustAudioFileVolumeScale(float scale) {
        fileVolume = scale;
    }

    public void setHeadsetStatus(boolean on) {
        headsetOn = on;
    }

    public void pauseAudio() {
        paused = true;
    }

    public void resumeAudio() {
        paused = false;
    }
}
