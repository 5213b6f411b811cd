/*
 * Public handle for a floating window; dismiss is package-private, and FloatWindowManager's
 * removal methods call it after the view's onDismiss.
 */
package com.talvetra.framework.floatview;

public abstract class FloatWindow {
    public abstract void show();
    public abstract void showAnimated(boolean animated);
    public abstract void setX(int x);
    public abstract void hide();
    public abstract void setY(int y);
    public abstract int getX();
    public abstract int getY();
    public abstract BaseFloatView getView();
    abstract void dismiss();
}
