package unnamed;

/**
 * One line waiting in the crash SDK's LogWriter: its message and tag.
 */
public class LogEntry {
    private final String message;
    private final String tag;

    public LogEntry(String message, String tag) {
        this.message = message;
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }
}
