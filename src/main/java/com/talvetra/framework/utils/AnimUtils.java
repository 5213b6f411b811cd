package com.talvetra.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The small scale animations of buttons and marks.
 */
public class AnimUtils {

    /** Scales the view through the values on both axes, then runs onEnd (if any). */
    public static void scaleAnim(View view, long duration, float[] values, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values),
                ObjectAnimator.ofFloat(view, "scaleY", values));
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }

    /** The pop of a like: up to 1.3 and back. */
    public static void startLikeAnim(View view) {
        scaleAnim(view, 300L, new float[]{1f, 1.3f, 0.9f, 1f}, null);
    }

    /** The press of a button: down a little and back, then runs onClick. */
    public static void animateClick(View view, Runnable onClick) {
        scaleAnim(view, 200L, new float[]{1f, 0.9f, 1f}, onClick);
    }

    /** The pop of a selected mark: from nothing to a bit over its size and back. */
    public static void animateSelected(View view) {
        scaleAnim(view, 250L, new float[]{0f, 1.15f, 1f}, null);
    }
}
