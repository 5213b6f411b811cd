package unnamed;

/**
 * Stand-in for the moment media SDK's source segment (not served by any registry): a file and the
 * part of it, in milliseconds, that goes into a transcode.
 */
public class VideoSegment {
    public final String path;
    public final long startMs;
    public final long endMs;
    public final boolean reverse;

    public VideoSegment(String path, long startMs, int endMs, boolean reverse) {
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        this.reverse = reverse;
    }
}
