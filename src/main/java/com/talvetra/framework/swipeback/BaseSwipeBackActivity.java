package com.talvetra.framework.swipeback;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the app's activities (BaseToolbarActivity builds on it).
 */
public class BaseSwipeBackActivity extends AppCompatActivity {
}
