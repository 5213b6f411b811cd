/*
 * Shows the view inside a Toast's own window through reflection: setView gives the view to the
 * Toast and hooks its internal object, whose show and hide methods are then invoked directly. Hook
 * failures are swallowed, leaving show and hide as no-ops, so FloatWindowImpl runs checkToastHook
 * first. Position methods fall back to FloatDisplay's defaults.
 */
package com.talvetra.framework.floatview;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ToastFloatDisplay extends FloatDisplay {

    private int x;
    private int y;
    private Toast toast;
    private Method showMethod;
    private Method hideMethod;
    private Object tn;

    ToastFloatDisplay(Context context) {
        toast = new Toast(context);
    }

    @Override
    public void setSize(int x, int y) {
        // x and y hold the width and height; hookToastWindow copies them into the window
        // parameters, so this must run before setView.
        this.x = x;
        this.y = y;
    }

    @Override
    public void setView(BaseFloatView view) {
        toast.setView(view);
        hookToastWindow();
    }

    @Override
    public void setGravity(int gravity, int x, int y) {
        toast.setGravity(gravity, x, y);
    }

    @Override
    public void show() {
        try {
            // If the hook failed, showMethod is null and the resulting exception is caught, so
            // nothing is shown.
            showMethod.invoke(tn);
        } catch (Exception ignored) {}
    }

    @Override
    public void hide() {
        try {
            hideMethod.invoke(tn);
        } catch (Exception ignored) {}
    }

    // takes over the Toast's internal TN so its window can be shown and hidden directly
    private void hookToastWindow() {
        try {
            Field fTN = toast.getClass().getDeclaredField("mTN");
            fTN.setAccessible(true);
            tn = fTN.get(toast);
            showMethod = tn.getClass().getMethod("show");
            hideMethod = tn.getClass().getMethod("hide");

            Field fParams = tn.getClass().getDeclaredField("mParams");
            fParams.setAccessible(true);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) fParams.get(tn);
            // The window takes no focus and lets touches outside it pass on, with no enter or exit
            // animation.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = x;
            params.height = y;
            params.windowAnimations = 0;

            Field fNextView = tn.getClass().getDeclaredField("mNextView");
            fNextView.setAccessible(true);
            fNextView.set(tn, toast.getView());
        } catch (Exception ignored) {}
    }

    public void checkToastHook() throws Exception {
        // Repeats the hook's lookups without changing anything and throws if any field or method
        // is missing; the values found are discarded.
        Field fTN = toast.getClass().getDeclaredField("mTN");
        fTN.setAccessible(true);
        Object tn = fTN.get(toast);
        Method showMethod = tn.getClass().getMethod("show");
        Method hideMethod = tn.getClass().getMethod("hide");

        Field fParams = tn.getClass().getDeclaredField("mParams");

        Field fNextView = tn.getClass().getDeclaredField("mNextView");
    }
}
