/*
 * Image view measured with the width spec for both sides, so the height is constrained exactly as
 * the width is.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RectImageView extends AppCompatImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice drops any height from the layout params. A 120px exact
        // width yields a 120px exact height constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
