package unnamed;

/**
 * A push through a Tencent room: the room, the user's signature, whether this user hosts it (a
 * host lays out and transcodes the mixed stream), the local user id and the audio channels sent.
 */
public class TxPushConfig extends RecordConfig {
    public String roomId;

    public String userSig;

    public boolean isHost;

    public long localUid;

    public int audioChannels = 2;
}
