package unnamed;

/**
 * A push through an RTC conference room: the room (session) and this member's id in it, whether
 * this member hosts it, the local user id, the stream type, the capture size, the audio channels
 * sent and whether a second (small) stream is sent too.
 */
public class StreamConfig extends RecordConfig {
    public long sessionId;

    public long memberId;

    public boolean isHost;

    public int localUid;

    public int streamType;

    public int captureWidth;

    public int captureHeight;

    public int audioChannels = 2;

    public boolean dualStreamEnabled;
}
