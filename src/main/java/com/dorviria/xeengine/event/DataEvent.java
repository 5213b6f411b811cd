package com.dorviria.xeengine.event;

/**
 * A named piece of data for the engine; XEDirector passes name and content to the native side.
 */
public class DataEvent extends XEvent {
    private final String name;
    private final String content;

    public DataEvent(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
