package com.talvetra.framework.bean.appconfig;

/**
 * Video section of the app config, kept as plain ints.
 */
public class VideoSetting {
    public int fps;
    public int bitRate;
}
