package unnamed;

/**
 * Asks the application to show a notification with this text.
 */
public class NotificationEvent {
    public final String content;

    public NotificationEvent(String content) {
        this.content = content;
    }
}
