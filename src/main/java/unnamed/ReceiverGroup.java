package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receivers of one action, in the order they registered; a message goes to each in turn
 * until one has handled it.
 */
public class ReceiverGroup {

    private final String action;
    private final List<MessageReceiver> receivers = new CopyOnWriteArrayList<>();

    public ReceiverGroup(String action) {
        this.action = action;
    }

    public void addReceiver(MessageReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public boolean remove(MessageReceiver receiver) {
        return receivers.remove(receiver);
    }

    public boolean isEmpty() {
        return receivers.isEmpty();
    }

    public void dispatch(Bundle message) {
        for (MessageReceiver receiver : receivers) {
            if (receiver.onReceive(message, action)) {
                return;
            }
        }
    }
}
