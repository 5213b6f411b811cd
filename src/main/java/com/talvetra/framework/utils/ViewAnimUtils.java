package com.talvetra.framework.utils;

import android.view.View;

/**
 * Short fades of views.
 */
public class ViewAnimUtils {

    /** Fades the view out, then hides it (GONE) and gives it back its full alpha for the next show. */
    public static void hideView(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }
}
