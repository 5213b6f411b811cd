/*
 * Collects named timing events and keyed entries, with every access taken under one lock. The
 * getters return the live list and map rather than copies, so iteration after a getter returns
 * happens outside that lock. clear releases every stored entry before emptying both collections,
 * while clearEvents drops only the events.
 */
package com.talvetra.moment.mediautils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceRecorder {
    Object lock = new Object();
    private List<TraceEvent> events = new ArrayList<>();
    private Map<String, TraceEntry> entries = new HashMap<>();

    public TraceRecorder() {
    }

    public void putEntry(String key, TraceEntry entry) {
        synchronized (this.lock) {
            // A second entry under the same key replaces the first without releasing it.
            this.entries.put(key, entry);
        }
    }

    public void addEvent(String name, long start, long finish, boolean hasSync) {
        synchronized (this.lock) {
            this.events.add(new TraceEvent(name, start, finish, hasSync));
        }
    }

    /**
     * Same as the four-argument overload with hasSync false.
     */
    public void addEvent(String name, long start, long finish) {
        synchronized (this.lock) {
            this.events.add(new TraceEvent(name, start, finish, false));
        }
    }

    public Map<String, TraceEntry> getEntries() {
        synchronized (this.lock) {
            return this.entries;
        }
    }

    public List<TraceEvent> getEvents() {
        synchronized (this.lock) {
            return this.events;
        }
    }

    public void clearEvents() {
        synchronized (this.lock) {
            if (this.events != null)
                this.events.clear();
        }
    }

    /**
     * Both collections are created at construction and never reassigned, so every entry is
     * released and the map emptied before the events are cleared.
     */
    public void clear() {
        synchronized (this.lock) {
            if ((this.entries != null) && (this.events != null)) {
                for (TraceEntry entry : this.entries.values())
                    entry.release();
                this.entries.clear();
            }
            if (this.events != null)
                this.events.clear();
        }
    }

    /**
     * An inner class, so each event keeps a reference to its recorder; the three-argument
     * constructor sets sync to false.
     */
    public class TraceEvent {
        public String name;
        public long startTime;
        public long endTime;
        public Boolean sync;

        public TraceEvent(String name, long start, long finish) {
            this.name = name;
            this.startTime = start;
            this.endTime = finish;
            this.sync = false;
        }

        public TraceEvent(String name, long start, long finish, boolean hasSync) {
            this.name = name;
            this.startTime = start;
            this.endTime = finish;
            this.sync = hasSync;
        }
    }
}
