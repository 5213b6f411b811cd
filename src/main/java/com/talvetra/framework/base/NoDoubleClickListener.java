package com.talvetra.framework.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click within {@link #MIN_CLICK_DELAY_TIME} ms of the
 * last one it passed on is ignored.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;

    /** Uptime of the last click passed on; the first click always passes. */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
