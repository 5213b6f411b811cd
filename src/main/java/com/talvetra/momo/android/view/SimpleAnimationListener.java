package com.talvetra.momo.android.view;

import android.view.animation.Animation;

/**
 * An abstract class for listening for the animation life cycle events:
 * start and end.
 * Use this class instead of Animation.AnimationListener if you are not interested in all the
 * callback methods.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * Only onAnimationEnd is abstract. Start and repeat default to no-ops, so subclasses override
     * them only when needed.
     */
    public SimpleAnimationListener() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void onAnimationEnd(Animation animation);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
}
