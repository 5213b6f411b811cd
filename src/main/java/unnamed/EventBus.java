package unnamed;

/**
 * Posts an event to the app's event bus; EventBusSubscriber registers the subscribers.
 */
public class EventBus {

    public static void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
