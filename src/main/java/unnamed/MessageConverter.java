/*
 * Base type that turns a CommandMessage into an IMessageDBProcessor or null.
 */
package unnamed;

public abstract class MessageConverter {

    public abstract IMessageDBProcessor convert(CommandMessage commandMessage);
}
