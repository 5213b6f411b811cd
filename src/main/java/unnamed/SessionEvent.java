package unnamed;

/**
 * Posted on the event bus when the user's session changes.
 */
public class SessionEvent {
}
