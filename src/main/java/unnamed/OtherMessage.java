package unnamed;

/**
 * A command of a kind this client does not handle; MessageDispatcher leaves it alone.
 */
public final class OtherMessage {
}
