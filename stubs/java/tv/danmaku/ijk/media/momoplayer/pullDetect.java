// Stand-in for the video player SDK (native decoder, not served by any registry): timing of the first
// packet read for the open media.
package tv.danmaku.ijk.media.momoplayer;

public class pullDetect {
    /** When the read started, in ms since the epoch. */
    public long timestamp;
    /** How long the first packet took, in ms. */
    public long firstPacketTime;
}
