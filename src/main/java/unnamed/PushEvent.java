package unnamed;

/**
 * Posted for a push command from the IM server.
 */
public class PushEvent {
    private final PshCommand push;

    public PushEvent(PshCommand push) {
        this.push = push;
    }

    public PshCommand getPush() {
        return push;
    }
}
