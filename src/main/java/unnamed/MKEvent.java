package unnamed;

/**
 * An MK page's request that the screen hosting it must answer: its type (1 location, 2 share
 * started) and the page function to answer.
 */
public class MKEvent {
    public final int type;
    public final String callback;

    public MKEvent(int type, String callback) {
        this.type = type;
        this.callback = callback;
    }
}
