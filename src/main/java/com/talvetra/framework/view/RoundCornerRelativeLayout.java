/*
 * Draws a relative layout through a PathClipper using a rounded-rectangle path, and can stroke a
 * border along that same path. Radii and border come from XML attributes or from setters. Each
 * setter refreshes the border paint and clipper state, rebuilds the path from the measured size,
 * and invalidates. onSizeChanged rebuilds the path whenever the size changes. draw sends the
 * normal drawing through the clipper's callback when a clipper exists, then strokes the border on
 * top.
 */
package com.talvetra.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.framework.R;

public class RoundCornerRelativeLayout extends RelativeLayout {


    //region properties
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;
    private int borderWidth = 0;
    /**
     * readAttributes overwrites this with the attribute value, which defaults to 0 there.
     */
    private int borderColor = 0xFF000000;

    /**
     * When non-null, updateBorderPaint uses this in place of borderColor. setBorderColor clears
     * it.
     */
    @Nullable
    private Shader borderShader;

    @Nullable
    private Paint borderPaint;

    @Nullable
    private PathClipper clipper;

    /**
     * Calls RelativeLayout's draw directly, so the clipper can render the content without
     * re-entering the overridden draw below.
     */
    @Nullable
    private PathClipper.DrawCallback drawCallback;

    /**
     * One path serves both the clip shape and the border stroke. It is reset and refilled in
     * place, never replaced.
     */
    @NonNull
    private final Path clipPath = new Path();
    //endregion

    //region constructors
    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }
    public RoundCornerRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    //endregion

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
        // radius1 is the fallback for every corner, and each corner attribute overrides it. With
        // radius1 at 8dp and topLeftRadius at 0, the top-left corner is square and the others use
        // 8dp in pixels.
        int radii = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_radius1, 0);
        topLeftRadius = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_topLeftRadius, radii);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_topRightRadius, radii);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_bottomLeftRadius, radii);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_bottomRightRadius, radii);
        borderWidth = a.getDimensionPixelOffset(R.styleable.RoundCornerLayout_borderWidth, 0);
        borderColor = a.getColor(R.styleable.RoundCornerLayout_borderColor, 0);
        a.recycle();

        // No path is built here because the size is not yet known. onSizeChanged builds it later.
        updateClipper();
        updateBorderPaint();
    }




    /**
     * @return 是否当前需要描边
     */
    private boolean updateBorderPaint() {
        // Only a positive width creates a paint. Zero or a negative width sets it to null, and
        // draw then skips the stroke.
        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            if (borderShader != null) {
                borderPaint.setShader(borderShader);
            } else {
                borderPaint.setColor(borderColor);
            }
            return true;
        }
        borderPaint = null;
        return false;
    }

    /**
     * @return 当前是否需要裁切
     */
    private boolean updateClipper() {
        // Clipping stays on if any radius is nonzero or a border is set. All radii at 0 with a 2px
        // border still keeps a clipper.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0 && borderWidth <= 0) {
            clipper = null;
            drawCallback = null;
            return false;
        }

        // ViewGroups skip their own draw by default. Clearing the flag makes the overridden draw
        // run.
        setWillNotDraw(false);

        // Existing instances are reused across updates and only created when missing.
        if (clipper == null) {
            clipper = new PathClipper();
        }

        if (drawCallback == null) {
            drawCallback = new PathClipper.DrawCallback() {
                @Override
                public void onDraw(Canvas canvas) {
                    RoundCornerRelativeLayout.super.draw(canvas);
                }
            };
        }

        return true;
    }

    public void setRadius(int radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;

        // Before the first measure, the measured size is 0 and the path collapses. onSizeChanged
        // rebuilds it once a real size arrives.
        if (updateClipper()) {
            updateClipPath(getMeasuredWidth(), getMeasuredHeight());
        }

        invalidate();
    }

    /**
     * The paint is updated before the clipper, and the path is always rebuilt, because the inset
     * depends on the border width.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;

        updateBorderPaint();
        updateClipper();
        updateClipPath(getMeasuredWidth(), getMeasuredHeight());

        invalidate();
    }

    /**
     * Clearing the shader lets the new color take effect. The path is rebuilt only while a border
     * is being drawn.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        borderShader = null;

        if (updateBorderPaint()) {
            updateClipPath(getMeasuredWidth(), getMeasuredHeight());
        }

        invalidate();
    }

    /**
     * Passing null makes the border fall back to borderColor.
     */
    public void setBorderShader(@Nullable Shader shader) {
        borderShader = shader;

        if (updateBorderPaint()) {
            updateClipPath(getMeasuredWidth(), getMeasuredHeight());
        }

        invalidate();
    }


    /**
     * The path is inset by half the border width, so a stroke centred on it stays inside the
     * bounds. Each corner is a quadratic curve whose control point is the inset corner. With a
     * 200x100 size, a 4px border and a 10px top-left radius, delta is 2: the path starts at
     * (2,12), curves to (12,2), then runs to (188,2). Integer division makes a 3px border inset by
     * 1.
     */
    private void updateClipPath(int width, int height) {
        clipPath.reset();

        int delta = borderWidth / 2;

        clipPath.moveTo(delta, topLeftRadius + delta);
        clipPath.quadTo(delta, delta, topLeftRadius + delta, delta);

        clipPath.lineTo(width - topRightRadius - delta, delta);
        clipPath.quadTo(width - delta, delta, width - delta, topRightRadius + delta);

        clipPath.lineTo(width - delta, height - bottomRightRadius - delta);
        clipPath.quadTo(width - delta, height - delta, width - bottomRightRadius - delta, height - delta);

        clipPath.lineTo(bottomLeftRadius + delta, height - delta);
        clipPath.quadTo(delta, height - delta, delta, height - bottomLeftRadius - delta);

        clipPath.close();

        // The clipper receives the same path along with the size it was built for.
        if (clipper != null) {
            clipper.setClipPath(width, height, clipPath);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateClipPath(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // With a clipper, the content is drawn only through the callback. Otherwise it is drawn
        // normally.
        if (clipper != null) {
            clipper.drawClipped(canvas, drawCallback);
        } else {
            super.draw(canvas);
        }

        // The border is stroked after the content, so it sits on top. An empty path, meaning none
        // has been built yet, skips the stroke.
        if (borderPaint != null && !clipPath.isEmpty()) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
