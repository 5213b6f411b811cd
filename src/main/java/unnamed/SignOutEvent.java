package unnamed;

/** Posted on the event bus when the user signs out. */
public class SignOutEvent {
}
