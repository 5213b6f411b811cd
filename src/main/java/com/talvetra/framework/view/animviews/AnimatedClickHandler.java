/*
 * A click listener base that animates the clicked view and then runs the subclass's onAfterClick.
 * Subclasses can turn animation off through canAnimate or supply their own Animator through
 * createAnimator. A null animator falls back to a 300 ms pulse on both axes: up to 1.1, back to 1,
 * down to 0.9, back to 1.
 */
package com.talvetra.framework.view.animviews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.talvetra.framework.base.BaseClickListener;

import unnamed.AnimBuilder;

public abstract class AnimatedClickHandler extends BaseClickListener
{
    @Override
    public void onClick(View v)
    {
        //点击放大缩小动画
        if (canAnimate())
        {
            Animator a = createAnimator(v);
            if (a == null)
            {
                playDefaultAnim(v);
            } else
            {
                a.start();
            }
        }

        // onAfterClick runs whether or not an animation played. It runs right after the animation
        // starts, not after it ends.
        onAfterClick(v);
    }

    private void playDefaultAnim(View view)
    {
        AnimBuilder builder = new AnimBuilder();
        builder.setDuration(300);
        builder.getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1, 0.9f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1, 0.9f, 1)
        );
        builder.start();
    }

    public abstract void onAfterClick(View v);

    /** Not reached: onClick above hands the click to onAfterClick. */
    @Override
    public void onViewClick(View v) {
    }

    public boolean canAnimate()
    {
        return true;
    }

    /**
     * The returned animator is started as is, so its target must already be set on it. Null
     * selects the default pulse.
     */
    public Animator createAnimator(View v)
    {
        return null;
    }
}
