/*
 * Subscriber whose onEventMainThread handler the default EventBus delivers on the main thread.
 */
package unnamed;

public abstract class MainThreadSubscriber<T> extends EventBusSubscriber<T> {
    public abstract void onEventMainThread(T event);
}
