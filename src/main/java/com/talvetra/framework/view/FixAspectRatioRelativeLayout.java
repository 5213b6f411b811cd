/*
 * Sizes a rounded-corner relative layout to a fixed width-to-height ratio, and can clamp the
 * resulting height between two pixel bounds. The XML constructors read the ratio and bounds once,
 * and a positive ratio creates a MeasureHelper. onMeasure takes that helper's width and height,
 * clamps the height, and passes both to the parent as exact specs. Without a helper, measuring is
 * left entirely to the superclass. setAspectRatio swaps in a new helper and requests a new layout
 * pass.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvetra.framework.R;

import unnamed.MeasureHelper;

public class FixAspectRatioRelativeLayout extends RoundCornerRelativeLayout {

    /**
     * 宽高比
     */
    private double aspectRatio;

    /**
     * 最小计算高度
     */
    private int minCalHeight;

    /**
     * 最大计算高度
     */
    private int maxCalHeight;

    /**
     * Calculates the width and height that keep the aspect ratio.
     */
    private MeasureHelper ratioCalculator;

    /**
     * Reads no attributes, so the ratio stays 0 and no helper exists until setAspectRatio is given
     * a positive value.
     */
    public FixAspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public FixAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * A bound of -1 means unset. Both bounds are checked only when the maximum is set, so min
     * 200px with max 100px throws, while min 200px with no max is accepted. A ratio of 0 or less
     * leaves the helper null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixAspectRatioLayout);
        aspectRatio = a.getFloat(R.styleable.FixAspectRatioLayout_aspectRatio, 0);
        minCalHeight = a.getDimensionPixelSize(R.styleable.FixAspectRatioLayout_minCalHeight, -1);
        maxCalHeight = a.getDimensionPixelSize(R.styleable.FixAspectRatioLayout_maxCalHeight, -1);
        a.recycle();
        if (maxCalHeight > 0 && minCalHeight > maxCalHeight) {
            throw new IllegalArgumentException("minCalHeight cannot be larger than maxCalHeight");
        }
        if (aspectRatio > 0) {
            ratioCalculator = new MeasureHelper(aspectRatio);
        }
    }


    /**
     * NaN, infinite, zero, negative or unchanged ratios are ignored. A ratio can therefore be
     * replaced through this setter but never cleared.
     */
    public void setAspectRatio(double aspectRatio) {
        if (Double.isInfinite(aspectRatio) || Double.isNaN(aspectRatio)) {
            return;
        }

        if (this.aspectRatio != aspectRatio && aspectRatio > 0) {
            this.aspectRatio = aspectRatio;
            ratioCalculator = new MeasureHelper(aspectRatio);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioCalculator != null) {
            ratioCalculator.measure(widthMeasureSpec, heightMeasureSpec);
            int calculatedWidth = ratioCalculator.getMeasuredWidth();
            int calculatedHeight = ratioCalculator.getMeasuredHeight();
            // The minimum is applied before the maximum. If the helper gives 80 with a min of 100,
            // the height becomes 100. If it gives 500 with a max of 300, the height becomes 300.
            // The width is kept, so a clamped height no longer follows the ratio.
            if (minCalHeight > 0 && calculatedHeight < minCalHeight) {
                calculatedHeight = minCalHeight;
            }
            if (maxCalHeight > 0 && calculatedHeight > maxCalHeight) {
                calculatedHeight = maxCalHeight;
            }
            // Both sizes are passed in EXACTLY mode, so RelativeLayout takes them as the final
            // size.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.getMode(MeasureSpec.EXACTLY)),
                    MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.getMode(MeasureSpec.EXACTLY))
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
