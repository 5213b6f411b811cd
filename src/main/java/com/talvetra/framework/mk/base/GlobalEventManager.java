package com.talvetra.framework.mk.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers global events to the subscribers registered on the event's channel.
 */
public class GlobalEventManager {

    public interface Subscriber {
        void onGlobalEventReceived(Event event);
    }

    public static class Event {
        private final String name;
        private String channel;
        private String[] dsts;
        private String msg;

        public Event(String name) {
            this.name = name;
        }

        public Event withChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Event withDsts(String... dsts) {
            this.dsts = dsts;
            return this;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getName() {
            return name;
        }

        public String[] getDsts() {
            return dsts;
        }

        public String getMsg() {
            return msg;
        }
    }

    private static final GlobalEventManager INSTANCE = new GlobalEventManager();

    private final Map<String, List<Subscriber>> subscribers = new HashMap<>();

    public static GlobalEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Subscriber subscriber, String channel) {
        List<Subscriber> list = subscribers.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(channel, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void unregister(Subscriber subscriber, String channel) {
        List<Subscriber> list = subscribers.get(channel);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /** An event without a channel goes to every subscriber. */
    public void sendEvent(Event event) {
        List<Subscriber> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, List<Subscriber>> e : subscribers.entrySet()) {
                if (event.channel == null || event.channel.equals(e.getKey())) {
                    targets.addAll(e.getValue());
                }
            }
        }
        for (Subscriber s : targets) {
            s.onGlobalEventReceived(event);
        }
    }
}
