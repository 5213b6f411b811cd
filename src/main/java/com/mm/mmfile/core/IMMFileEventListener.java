package com.mm.mmfile.core;

/**
 * Told about what happens to an MMFile log (opened, flushed, failed...), by event id and message.
 */
public interface IMMFileEventListener {
    void onEvent(int eventId, String eventMessage);
}
