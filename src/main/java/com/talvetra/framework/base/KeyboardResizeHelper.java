/*
 * Resizes a content view so its height follows the bottom of the window's visible area, which
 * moves as the soft keyboard opens and closes. It can also give a second view the height of the
 * space lost. A global layout listener on the content view recomputes that bottom after every
 * layout and applies changes only when the value differs from the last one.
 */
package com.talvetra.framework.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import unnamed.LayoutHolder;

/**
 * Keyboard helper
 */
public class KeyboardResizeHelper {
    private ViewGroup.LayoutParams adjustedLayoutParams;
    private View adjustedView;
    private ViewGroup.LayoutParams contentLayoutParams;
    private View contentView;
    private int lastVisibleHeight;
    private int maxVisibleHeight;

    private LayoutHolder layoutHolder;

    /**
     * Keeps no reference to the helper; the instance stays reachable through the layout listener
     * registered in the constructor.
     */
    public static void attach(View view, View adjustedView) {
        new KeyboardResizeHelper(view, adjustedView);
    }

    /**
     * Without a content view no listener is registered and nothing is ever adjusted. The adjusted
     * view is optional.
     */
    private KeyboardResizeHelper(View view, View adjustedView) {
        if (view != null) {
            contentView = view;
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustLayout();
                        }
                    });
            contentLayoutParams = contentView.getLayoutParams();
        }

        if (adjustedView != null) {
            this.adjustedView = adjustedView;
            adjustedLayoutParams = adjustedView.getLayoutParams();
        }
    }

    private void adjustLayout() {
        final int r = computeVisibleBottom();
        // Setting the height causes another layout and another callback. That pass sees the same
        // bottom and stops here, which keeps the listener from looping.
        if (r != lastVisibleHeight) {
            // 调整content view的大小为可见区域的底部
            contentLayoutParams.height = r;
            contentView.requestLayout();
            // On the first pass, with lastVisibleHeight at 0 and a bottom of say 1920, only the
            // content height and the maximum are set and the adjusted view is left alone.
            if (r > maxVisibleHeight) {
                maxVisibleHeight = r;
            }

            // 根据显示区域的变化，设置adjusted view的高度
            if (lastVisibleHeight != 0 && adjustedView != null && adjustedLayoutParams != null) {
                // Measured from the largest bottom seen. For example, 1920→1200
                // gives 720 and 1200→1000 gives 920. A bottom back at the largest gives 0.
                adjustedLayoutParams.height = maxVisibleHeight - r;
                adjustedView.requestLayout();
            }
            lastVisibleHeight = r;
        }
    }

    private int computeVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

}
