package com.talvetra.mediacore.strinf;

/**
 * The encoder quality a streamer pushes at: output size, frame rate and bit rate.
 */
public class VideoQuality {
    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
