package unnamed;

/**
 * Posted on the event bus when the server reports the login as expired; message names the sender.
 */
public class ApiEvent {
    public final String message;

    public ApiEvent(String message) {
        this.message = message;
    }
}
