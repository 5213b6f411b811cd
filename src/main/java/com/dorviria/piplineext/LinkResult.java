package com.dorviria.piplineext;

/**
 * The local video's sending bitrate and frame rate, handed to ResultListener.onResult; the
 * overload is picked by this type.
 */
public class LinkResult {
    public int bitrate;
    public int fps;
}
