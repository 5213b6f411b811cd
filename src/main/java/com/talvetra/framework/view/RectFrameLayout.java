/*
 * Square frame layout: it passes the width spec as both the width and height spec, so the height
 * is bounded the same way as the width.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RectFrameLayout extends FrameLayout {

    public RectFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The real height spec is ignored. An exact width of 300px gives 300 by 300. Under an
        // AT_MOST width, each side is measured from the children within the same limit, so the two
        // sides need not match.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


}
