package de.greenrobot.event;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's runtime lets reflection call a public onEvent method of a non-public subscriber class
 * (the app's anonymous subscribers); the JVM that Robolectric runs on refuses it. This makes the
 * method accessible before EventBus calls it, as on a device.
 */
@Implements(value = EventBus.class, isInAndroidSdk = false)
public class ShadowEventBus {

    @RealObject
    private EventBus realBus;

    @Implementation
    protected void invokeSubscriber(Subscription subscription, Object event) {
        subscription.subscriberMethod.method.setAccessible(true);
        reflector(EventBusReflector.class, realBus).invokeSubscriber(subscription, event);
    }

    @ForType(EventBus.class)
    interface EventBusReflector {
        @Direct
        void invokeSubscriber(Subscription subscription, Object event);
    }
}
