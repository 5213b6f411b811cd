package com.talvetra.framework.base;

import android.content.Intent;

/**
 * Gets the lifecycle events of the screen (ComponentHost) it is created with; the host holds it
 * weakly. canFinish() returning false stops the host's back action.
 */
public class ActivityLifecycleListener {

    public ActivityLifecycleListener(ComponentHost host) {
        if (host != null) {
            host.attachListenerLifecycle(this);
        }
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onFinish() {
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean canFinish() {
        return true;
    }
}
