package com.dorviria.piplineext;

/**
 * One remote user's received video (size, rates, delay, loss), handed to ResultListener.onResult;
 * the overload is picked by this type.
 */
public class LinkStatus {
    public int uid;
    public int width;
    public int height;
    public int bitrate;
    public int fps;
    public int delay;
    public int packetLoss;
}
