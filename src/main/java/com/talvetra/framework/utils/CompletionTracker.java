/*
 * Calls a listener when every key registered by reset has been marked done. The listener is held
 * weakly and is skipped once it has been collected. Both public methods lock the instance, and the
 * listener runs while that lock is held.
 */
package com.talvetra.framework.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CompletionTracker {

    public interface OnCompleteListener {
        void onComplete();
    }

    private int version = 0;
    private final HashMap<String, Boolean> pendingKeys = new HashMap<>();
    private final WeakReference<OnCompleteListener> listenerRef;

    public CompletionTracker(OnCompleteListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public synchronized void reset(String ... keys) {
        version += 1;
        pendingKeys.clear();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            pendingKeys.put(buildKey(key), false);
        }
    }

    public synchronized void markDone(String key) {
        key = buildKey(key);
        if (pendingKeys.containsKey(key)) {
            pendingKeys.put(key, true);
        }

        // Unknown keys are ignored but still reach this check, so with an empty map any markDone
        // fires the listener, and each further call after completion fires it again.
        if (pendingKeys.containsValue(false)) {
            return;
        }

        OnCompleteListener listener = listenerRef.get();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @androidx.annotation.NonNull
    private String buildKey(String key) {
        // Appends the reset count, so "load" becomes "load_2" after the second reset; reset and
        // markDone both read the current count, so their keys match.
        return key + "_" + version;
    }

}
