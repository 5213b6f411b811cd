/*
 * Chooses a database processor for a CommandMessage based on its type. Chat messages, responses,
 * notifications and set commands each get their own IMessageDBProcessor, built from the matching
 * payload and, for chat messages and responses, the message id. Any other type yields null, which
 * MessageStore's save task treats as nothing to store.
 */
package unnamed;

public class DefaultMessageConverter extends MessageConverter{

    @Override
    public IMessageDBProcessor convert(CommandMessage commandMessage) {
        CommandMessage.Type commandTpe = commandMessage.getType();
        IMessageDBProcessor imessageDBProcessor;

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
                imessageDBProcessor = null;
        }

        return imessageDBProcessor;
    }

    private IMessageDBProcessor toDataMessage(CommandMessage commandMessage) {
        return new TwoManMessageProcessor(commandMessage.getChatMessage(), commandMessage.getMessageId());
    }

    private IMessageDBProcessor toResponse(CommandMessage commandMessage) {
        return new RespMessageProcessor(commandMessage.getResponse(), commandMessage.getMessageId());
    }

    private IMessageDBProcessor toNotify(CommandMessage commandMessage) {
        // The notification processor receives the whole command, not just the message id as the
        // chat and response processors do.
        return new NotifyMessageProcessor(commandMessage.getNotify(), commandMessage);
    }

    private IMessageDBProcessor toSet(CommandMessage commandMessage) {
        return new SetMessageProcessor(commandMessage.getSetContent());
    }

    private IMessageDBProcessor toNone(CommandMessage commandMessage) {
        return null;
    }
}
