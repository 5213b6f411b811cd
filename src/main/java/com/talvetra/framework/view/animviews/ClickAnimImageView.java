/*
 * An image view that plays a click animation on every performClick, before the normal click
 * handling. It first reports the click to the GrowingIO agent. An Animator set through
 * setClickAnim is restarted on each click. Without one, a 300 ms scale animation jumps to 1.15,
 * returns to 1, dips to 0.9 and settles at 1 on both axes.
 */
package com.talvetra.framework.view.animviews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.growingio.android.sdk.agent.VdsAgent;

import unnamed.AnimBuilder;

/**
 * 点击有缩放动画的ImageView
 */
public class ClickAnimImageView extends AppCompatImageView {
    private Animator clickAnim;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        VdsAgent.clickOn(this);
        playClickAnim(this);
        // Listeners run straight after the animation starts, without waiting for it to end. The
        // return value tells whether a click listener handled the click.
        return super.performClick();
    }

    /**
     * 设置点击动画
     */
    public void setClickAnim(Animator animator) {
        clickAnim = animator;
    }

    private void playClickAnim(View view) {
        if (clickAnim != null) {
            // A running animator is ended first, which applies its end values and fires its end
            // listeners, so each click restarts it from the start.
            if (clickAnim.isRunning()) {
                clickAnim.end();
            }
            clickAnim.start();
        } else {
            playScaleAnim(view);
        }
    }

    private void playScaleAnim(View view) {
        AnimBuilder builder = new AnimBuilder();
        builder.setDuration(300);
        // Starting at 1.15 makes the view jump larger at once instead of growing gradually.
        builder.getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.15f, 1, 0.9f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 1.15f, 1, 0.9f, 1)
        );
        builder.start();
    }
}
