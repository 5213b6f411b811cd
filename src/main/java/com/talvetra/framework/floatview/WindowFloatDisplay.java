/*
 * Adds the floating view to WindowManager as its own window. The LayoutParams built here are
 * handed to the view in show, so BaseFloatView's drags and this class's setters change the same
 * object, while x and y keep only the values set through this class. show picks the window type
 * from the API level and OverlayCompat, falling back to an overlay window when a toast window
 * fails.
 */
package com.talvetra.framework.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.view.ToastPermissionDialogActivity;

import unnamed.OverlayCompat;
import unnamed.ToastPermissionChecker;

class WindowFloatDisplay extends FloatDisplay {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final Context context;
    private BaseFloatView floatView;
    private int x;
    private int y;

    WindowFloatDisplay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // RGBA_8888 keeps transparent parts of the view transparent; the flags leave focus and
        // outside touches to other windows.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.windowAnimations = 0;
    }

    @Override
    public void setSize(int x, int y) {
        layoutParams.width = x;
        layoutParams.height = y;
    }

    @Override
    public void setView(BaseFloatView view) {
        floatView = view;
    }

    @Override
    public BaseFloatView getView() {
        return floatView;
    }

    @Override
    public void setGravity(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = this.x = x;
        layoutParams.y = this.y = y;
    }

    @Override
    public void show() {
        // The view must hold these params before it is added, since its drag handling writes into
        // them.
        floatView.setParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            addViewWithType();
        } else {
            if(OverlayCompat.needsOverlayWindow()){
                addViewWithType();
            }else{
                try {
                    // Below API 25 with no overlay window needed, a toast-type window is tried
                    // first; if adding fails, any partial add is removed and the overlay path is
                    // used.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowManager.addView(floatView, layoutParams);
                } catch (Exception e) {
                    try {
                        windowManager.removeView(floatView);
                    } catch (Exception ignored) {}
                    addViewWithType();
                }
            }
        }
    }

    /**
     * Returns true when permission is already held, no activity is current, or starting the dialog
     * throws; it returns false only after the permission dialog activity is started without a
     * transition.
     */
    private boolean requestOverlayPermission() {
        if (ToastPermissionChecker.getInstance().hasPermission(WowoAppHelper.getContext())) {
            return true;
        }
        Activity activity = WowoAppHelper.getCurrentActivity();
        if (activity == null) {
            return true;
        }
        try {
            Intent intent = new Intent(activity, ToastPermissionDialogActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            return false;
        } catch (Throwable t) {
            return true;
        }
    }

    private void addViewWithType() {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
        // levels use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        requestOverlayPermission();
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            // A failed add tears down every registered window, this one included; the later
            // removeView in hide throws and is ignored.
            FloatWindowManager.removeAllWindows();
        }
    }

    @Override
    public void hide() {
        try {
            windowManager.removeView(floatView);
        } catch (Exception ignored) {}
    }

    @Override
    public void setPosition(int x, int y) {
        layoutParams.x = this.x = x;
        layoutParams.y = this.y = y;
        // A view in no window (not yet shown, or dismissed) only keeps the values, which show() uses.
        if (floatView.getParent() != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    @Override
    void setX(int x) {
        layoutParams.x = this.x = x;
        if (floatView.getParent() != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    @Override
    void setY(int y) {
        layoutParams.y = this.y = y;
        if (floatView.getParent() != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    @Override
    int getX() {
        // Returns the last value set through this class, not a position reached by dragging, which
        // only changes layoutParams.x.
        return x;
    }

    @Override
    int getY() {
        return y;
    }
}
