/*
 * A FrameLayout that fixes its aspect ratio during measuring. One side is taken from the parent's
 * measure spec and the other is derived from the ratio, read from XML attributes (default 0.57,
 * width-based). setRatio updates the ratio and requests a new layout pass.
 */
package com.talvetra.framework.album.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.framework.R;

public class RatioFrameLayout extends FrameLayout {
    public static final float DEFAULT_RATIO = 0.57f;

    /**
     * Width divided by height. With the default 0.57, the view is taller than it is wide.
     */
    protected float ratio = DEFAULT_RATIO;
    protected boolean baseOnWidth = true;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = a.getFloat(R.styleable.RatioFrameLayout_ratio, DEFAULT_RATIO);
        baseOnWidth = a.getBoolean(R.styleable.RatioFrameLayout_ratioBaseWidth, true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec size is read, so the parent's mode (AT_MOST, UNSPECIFIED) does not change
        // the result.
        int calculateWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int calculateHeight;

        if (baseOnWidth) {
            // Example: width 570 with ratio 0.57 gives height 1000. The cast truncates, so 571 /
            // 0.57 ≈ 1001.75 becomes 1001.
            calculateHeight = (int) (calculateWidth / getRatio());
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(calculateHeight, View.MeasureSpec.EXACTLY);
        } else {
            calculateHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Height-based mode: a height of 1000 with ratio 0.57 gives a width of 570. The
            // derived side is forced EXACTLY, and the other spec passes through unchanged.
            calculateWidth = (int) (calculateHeight * getRatio());
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(calculateWidth, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }
}
