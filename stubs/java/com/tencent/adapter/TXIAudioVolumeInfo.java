// Stand-in for the Tencent room adapter's volume report entry (com.tencent.adapter), which no
// registry serves.
package com.tencent.adapter;

public class TXIAudioVolumeInfo {
    public long userId;
    public int volume;
}
