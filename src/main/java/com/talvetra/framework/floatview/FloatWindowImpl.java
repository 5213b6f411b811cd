/*
 * Ties one builder to a display backend chosen at construction, configures it from the builder,
 * and tracks showing with two flags: the first show adds the window, and later show and hide calls
 * only switch the view between VISIBLE and INVISIBLE. dismiss removes the window through the
 * backend.
 */
package com.talvetra.framework.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import unnamed.OverlayCompat;
import android.animation.AnimatorListenerAdapter;

public class FloatWindowImpl extends FloatWindow{

    private FloatWindowManager.FloatWindowBuilder builder;
    private FloatDisplay display;
    private boolean shown;
    private boolean firstShow = true;

    private FloatWindowImpl(){}

    FloatWindowImpl(FloatWindowManager.FloatWindowBuilder builder){
        this.builder = builder;

        if(builder.canDrag){
            display = new WindowFloatDisplay(builder.context);
        }else{
            // A draggable view always gets a WindowFloatDisplay, since only it passes LayoutParams
            // to the view; otherwise the toast backend is used only from API 19 up to below API
            // 25, when no overlay window is needed and the reflective check passes.
            if(OverlayCompat.needsOverlayWindow() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                display = new WindowFloatDisplay(builder.context);
            }else{
                ToastFloatDisplay d = new ToastFloatDisplay(builder.context);
                try {
                    d.checkToastHook();
                    display = d;
                }catch (Exception e){
                    display = new WindowFloatDisplay(builder.context);
                }
            }
        }

        // setSize must come before setView: for the toast backend, setView copies the stored size
        // into the window parameters.
        display.setSize(builder.width, builder.height);
        display.setGravity(builder.gravity, builder.x, builder.y);
        display.setView(builder.view);
    }

    @Override
    public void show() {
        showAnimated(true);
    }

    @Override
    public void showAnimated(boolean animated) {
        if (firstShow) {
            display.show();
            firstShow = false;
            shown = true;

            // The toast backend inherits getView, which returns null, so for it neither the
            // animation nor onShow runs.
            if (animated && display.getView() != null) {
                animateShow(display.getView());
            } else if(display.getView() != null) {
                display.getView().onShow();
            }
        } else {
            // After dismiss, firstShow stays false, so this path only sets visibility and does not
            // add the window again.
            if (shown) {
                return;
            }
            getView().setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    private void animateShow(BaseFloatView view){
        // Both scale axes grow from 0 to 1 together over 300 ms, and onShow waits for the end of
        // the animation.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        set.playTogether(animator1, animator2);
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.onShow();
            }
        });
        set.start();
    }

    @Override
    public void hide() {
        if(firstShow){
            return;
        }

        if(!shown){
            return;
        }
        getView().setVisibility(View.INVISIBLE);
        shown = false;
    }

    @Override
    void dismiss() {
        display.hide();
        shown = false;
    }

    @Override
    public void setX(int x) {
        builder.x = x;
        display.setX(x);
    }

    @Override
    public void setY(int y) {
        builder.y = y;
        display.setY(y);
    }

    @Override
    public int getX() {
        return display.getX();
    }

    @Override
    public int getY() {
        return display.getY();
    }

    @Override
    public BaseFloatView getView() {
        return builder.view;
    }
}
