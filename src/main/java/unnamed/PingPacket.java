package unnamed;

import com.talvetra.wowo.im.WowoimPacket;

/**
 * The keep-alive: the two bytes {0, PING} and no body.
 */
public class PingPacket implements ImCommand {
    private static final byte[] EMPTY = new byte[0];

    @Override
    public byte[] getHeader(int length) {
        return new byte[]{0, WowoimPacket.PING};
    }

    @Override
    public byte[] getBody() {
        return EMPTY;
    }
}
