package com.talvetra.moment.mediautils.cmds;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoSegment;

/**
 * Stand-in for the moment media SDK's effect description (not served by any registry): the
 * playback speed and the source segments a transcode is made from.
 */
public class EffectModel {
    public float speed = 1.0f;
    public boolean keepAudioPitch;
    public final List<VideoSegment> segments = new ArrayList<>();
}
