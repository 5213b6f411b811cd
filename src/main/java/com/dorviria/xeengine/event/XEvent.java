package com.dorviria.xeengine.event;

/**
 * An event sent to the engine through XE3DEngine.sendEvent.
 */
public class XEvent {
}
