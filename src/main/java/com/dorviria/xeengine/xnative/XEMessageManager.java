/*
 * Singleton relaying string messages between Java and native code. dispatchMessage passes a
 * message to native code via nativeReceived, and the static onMessage fans a message out to every
 * registered listener. The first registration calls nativeRegister once, guarded by the static
 * isRegister flag, which stays true when listeners are removed. Listeners live in a static
 * CopyOnWriteArrayList created on first registration, so iteration in onMessage is not disturbed
 * by concurrent registration or removal.
 */
package com.dorviria.xeengine.xnative;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class XEMessageManager {
    private static XEMessageManager instace = null;
    private static boolean isRegister = false;

    public static interface IMessageSendListener {
        public void onMessage(String massage);
    }

    private static List<IMessageSendListener> listeners;


    private XEMessageManager() {
    }

    /**
     * Creates the single instance lazily under the class lock, checking again inside the lock so
     * that two racing callers do not both create one.
     */
    public static XEMessageManager getInstace() {
        if (instace == null) {
            synchronized (XEMessageManager.class) {
                if (instace == null) {
                    instace = new XEMessageManager();
                }
            }
        }
        return instace;
    }

    public void dispatchMessage(String massage) {
        nativeReceived(massage);
    }

    public void registerMessageSendListener(IMessageSendListener listener) {
        if (!isRegister) {
            nativeRegister();
            isRegister = true;
        }

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        // A listener already present is not added twice, so it receives each message only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterMessageSendListener(IMessageSendListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Static, so it can be called without an instance; before the first registration the list is
     * null and the message is dropped.
     */
    public static void onMessage(String massage) {
        if (listeners != null) {
            for (IMessageSendListener listener : listeners) {
                listener.onMessage(massage);
            }
        }
    }

    private static native void nativeReceived(String massage);

    private static native void nativeRegister();

}
