package com.talvetra.framework.swipeback;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the app's activities (BaseToolbarActivity builds on it).
 */
public class BaseSwipeBackActivity extends AppCompatActivity {

    /**
     * Whether a swipe from the left edge may close this activity; subclasses that must not be
     * left that way return false.
     */
    protected boolean isSupportSwipeBack() {
        return true;
    }
}
