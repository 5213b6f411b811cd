package com.talvetra.framework.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtil {

    /** A short press pulse: the view shrinks a little and springs back. */
    public static void playClickAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.8f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.8f, 1f));
        set.setDuration(200);
        set.start();
    }
}
