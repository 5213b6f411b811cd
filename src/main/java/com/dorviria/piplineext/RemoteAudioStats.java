package com.dorviria.piplineext;

/** One remote user's received audio loss. */
public class RemoteAudioStats {
    public long userId;
    public int lossRate;
}
