/*
 * Registers and unregisters the object with the default EventBus, checking registration first so
 * repeated register or unregister calls do nothing.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public abstract class EventBusSubscriber<T> {

    public void register() {
        if (!isRegistered()) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean isRegistered() {
        return EventBus.getDefault().isRegistered(this);
    }

    public void unregister() {
        if (isRegistered()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
