package unnamed;

/**
 * An IM message event: the command message it is about.
 */
public class ImEvent {

    private final CommandMessage commandMessage;

    public ImEvent(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }

    public CommandMessage getCommandMessage() {
        return commandMessage;
    }
}
