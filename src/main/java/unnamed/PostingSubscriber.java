/*
 * Subscriber whose onEvent handler the EventBus calls on the posting thread.
 */
package unnamed;

public abstract class PostingSubscriber<T> extends EventBusSubscriber<T> {
    public abstract void onEvent(T event);
}
