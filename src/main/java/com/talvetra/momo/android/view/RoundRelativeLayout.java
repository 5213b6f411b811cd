/*
 * Clips a RelativeLayout's drawn children to a circle. onSizeChanged builds an alpha-only mask
 * holding a filled circle centred in the view. dispatchDraw draws the children into an offscreen
 * layer and then draws the mask with DST_IN, so only pixels under the circle remain. The two
 * methods share one paint, whose xfermode is cleared after each draw.
 */
package com.talvetra.momo.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    private Bitmap maskBitmap;

    private Paint paint;

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int roundWidth = w - getPaddingLeft() - getPaddingRight();
        int roundHeight = h - getPaddingTop() - getPaddingBottom();
        // Padding shrinks only the radius, not the centre: w 200, h 120 with 10 padding on each
        // side gives 180 by 100, so the radius is min(90, 50) = 50.
        int roundRadius = Math.min(roundWidth / 2, roundHeight / 2);
        // The mask only needs alpha, and it is rebuilt on every non-empty size change. The paint
        // has no xfermode here because dispatchDraw clears it after use.
        if (w <= 0 || h <= 0) {
            maskBitmap = null;
            return;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawCircle(w / 2, h / 2, roundRadius, paint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The separate layer limits DST_IN to the children's pixels, so content already on the
        // canvas beneath is not erased; restoreToCount composites the result back.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // DST_IN keeps drawn pixels only where the mask is opaque; with no mask, the children are
        // drawn unclipped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }
}
