package unnamed;

import com.talvetra.wowo.im.WowoimPacket;

/**
 * A data packet carrying one CommandMessage.
 */
public class MessageCommand extends WowoimPacket {
    private final CommandMessage message;

    public MessageCommand(CommandMessage message) {
        super(WowoimPacket.KIND_DATA, 0, message.toByteArray());
        this.message = message;
    }

    public CommandMessage getMessage() {
        return message;
    }
}
