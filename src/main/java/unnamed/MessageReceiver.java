package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Receives the messages (Bundles) that ActionDispatcher dispatches for its actions; onReceive
 * returns true when it has handled the message.
 */
public abstract class MessageReceiver {

    private final int filter;
    private final List<String> actions;

    public MessageReceiver(int filter, String... actions) {
        this.filter = filter;
        this.actions = Arrays.asList(actions);
    }

    public List<String> getActions() {
        return actions;
    }

    public abstract boolean onReceive(Bundle data, String action);
}
