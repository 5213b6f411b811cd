/*
 * Relative layout that becomes square by measuring with the width spec in place of the height
 * spec, so its height limit always equals its width limit.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RectRelativeLayout extends RelativeLayout {

    public RectRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public RectRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RectRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent or XML gives is discarded. With an exact width of 250px, the
        // height is also measured as exactly 250px before the children are placed.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
