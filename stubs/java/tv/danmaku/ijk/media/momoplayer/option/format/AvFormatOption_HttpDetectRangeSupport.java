// Stand-in for the video player SDK (native decoder, not served by any registry): the format option the
// app sets on the player.
package tv.danmaku.ijk.media.momoplayer.option.format;

public enum AvFormatOption_HttpDetectRangeSupport {
    Enable,
    Disable
}
