package com.galravan.photon.push;

/**
 * Told when the push server refuses the channel: 403 (the app key is refused) or 409 (the channel
 * was taken over by another connection).
 */
public interface AuthEventCallback {
    void onAuthEvent(int eventType);
}
