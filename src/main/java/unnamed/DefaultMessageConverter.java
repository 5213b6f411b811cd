package unnamed;

/**
 * One processor per command type; the handled types mirror MessageStore.isStorable.
 */
public class DefaultMessageConverter extends MessageConverter{

    @Override
    public IMessageDBProcessor convert(CommandMessage commandMessage) {
        CommandMessage.Type commandTpe = commandMessage.getType();
        IMessageDBProcessor imessageDBProcessor;

        // Each branch hands its processor only the matching payload: the chat message, response,
        // notify or set content.
        switch (commandTpe) {
            case MSG:
                imessageDBProcessor = toDataMessage(commandMessage);
                break;
            case RESP:
                imessageDBProcessor = toResponse(commandMessage);
                break;
            case NOTIFY:
                imessageDBProcessor = toNotify(commandMessage);
                break;
            case SET:
                imessageDBProcessor = toSet(commandMessage);
                break;
            default:
                // Any other command type yields null, which MessageSaveTask treats as nothing to
                // store.
                imessageDBProcessor = null;
        }

        return imessageDBProcessor;
    }

    private IMessageDBProcessor toDataMessage(CommandMessage commandMessage) {
        IMessageDBProcessor imessageDBProcessor = new TwoManMessageProcessor(commandMessage.getChatMessage(), commandMessage.getMessageId());
        return imessageDBProcessor;
    }

    private IMessageDBProcessor toResponse(CommandMessage commandMessage) {
        IMessageDBProcessor imessageDBProcessor = new RespMessageProcessor(commandMessage.getResponse(), commandMessage.getMessageId());
        return imessageDBProcessor;
    }

    private IMessageDBProcessor toNotify(CommandMessage commandMessage) {
        // Only the notify processor also receives the whole command.
        IMessageDBProcessor imessageDBProcessor = new NotifyMessageProcessor(commandMessage.getNotify(), commandMessage);
        return imessageDBProcessor;
    }

    private IMessageDBProcessor toSet(CommandMessage commandMessage) {
        IMessageDBProcessor imessageDBProcessor = new SetMessageProcessor(commandMessage.getSetContent());
        return imessageDBProcessor;
    }

    private IMessageDBProcessor toNone(CommandMessage commandMessage) {
        return null;
    }
}
