package com.talvetra.framework.base;

import android.view.View;

/**
 * The app's common click listener: repeated clicks are dropped as {@link NoDoubleClickListener}
 * does, and the click that passes goes to {@link #onViewClick(View)}.
 */
public abstract class BaseClickListener extends NoDoubleClickListener {

    @Override
    public void onNoDoubleClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
