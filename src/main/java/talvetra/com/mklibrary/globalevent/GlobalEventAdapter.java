package talvetra.com.mklibrary.globalevent;

import org.json.JSONObject;

/**
 * How the MK web container sends and receives the app's global events (MkConfig.setEventAdapter).
 */
public interface GlobalEventAdapter {

    interface Subscriber {
        void onEvent(String eventName, String[] dsts);
    }

    void register(Subscriber subscriber);

    void unregister(Subscriber subscriber);

    void sendEvent(String eventName, String dsts, JSONObject msg);

    void sendEvent(String event);

    String getDstString(String... dsts);
}
