/*
 * Wraps BroadcastReceiver so that a receiver registers itself with the Context it was built with,
 * using either a ready IntentFilter or a list of action strings. Each broadcast goes to two places
 * in turn: first a replaceable OnReceiveListener, then the overridable onReceiveIntent hook. The
 * listener starts as a no-op, so onReceive meets a null listener only if setListener is given
 * null.
 */
package com.talvetra.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BaseReceiver extends BroadcastReceiver {
    /**
     * Used only for registration. When it is null, registerFilter does nothing and the receiver
     * stays unregistered.
     */
    private final Context context;

    private OnReceiveListener listener = new OnReceiveListener() {
        @Override
        public void onReceived(Intent intent) {
        }
    };

    public BaseReceiver(Context context) {
        this.context = context;
    }

    public BaseReceiver(Context context, IntentFilter intentFilter) {
        this.context = context;
        registerFilter(intentFilter);
    }

    public BaseReceiver(Context context, String action) {
        this.context = context;
        registerActions(action);
    }

    /**
     * Marked final, so subclasses react through onReceiveIntent. The listener always runs before
     * that hook.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        this.listener.onReceived(intent);
        onReceiveIntent(context, intent);
    }

    public void onReceiveIntent(Context context, Intent intent) {
    }

    /**
     * Builds one filter that holds every given action, then registers it through registerFilter.
     */
    public void registerActions(String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        registerFilter(intentFilter);
    }

    public void registerFilter(IntentFilter intentFilter) {
        if (this.context != null) {
            this.context.registerReceiver(this, intentFilter);
        }
    }

    public void setListener(OnReceiveListener onReceiveListener) {
        this.listener = onReceiveListener;
    }

    public interface OnReceiveListener {
        void onReceived(Intent intent);
    }
}
