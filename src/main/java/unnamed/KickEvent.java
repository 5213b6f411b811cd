package unnamed;

/**
 * Posted when the server ends this session because the account logged in elsewhere.
 */
public class KickEvent {
    private final String source;

    public KickEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
