/*
 * Draws a translucent dotted ring centred 50 dp above the screen centre, 12 dp outside the round
 * window cut by PreviewCircleView, and can switch the ring to opaque white through setWhiteRing.
 */
package com.talvetra.wowox.signInUp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.wwutil.DisplayUtil;

public class CustomRingView extends View {

    private Paint paint=null;
    /**
     * Computed once from the screen width with integer division: for a 1080 px screen with 12 dp
     * at 36 px, 540 - 180 + 36 = 396 px.
     */
    private int ringRadius=DisplayUtil.getScreenWidth()/2-DisplayUtil.getScreenWidth()/6+ DisplayUtil.dpToPx(12);

    public CustomRingView(Context context) {
        this(context, null);
    }

    public CustomRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initDashEffect();
    }

    private void initPaint() {
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dpToPx(1));
        // Alpha 0x64 (100 of 255) gives a white at about 39 % opacity.
        paint.setColor(0x64ffffff);
    }

    private void initDashEffect() {
        Path path = new Path();
        path.addCircle(0, 0, DisplayUtil.dpToPx(1), Path.Direction.CCW);
        // Stamps the 1 dp circle every 35 px along the ring, rotated to follow the path, which
        // turns the stroke into a row of dots.
        PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(path, 35, 0,
                PathDashPathEffect.Style.ROTATE);
        paint.setPathEffect(pathDashPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(DisplayUtil.getScreenWidth()/2,DisplayUtil.getScreenHeight()/2-DisplayUtil.dpToPx(50),ringRadius,paint);
    }

    public void setWhiteRing(){
        paint.setColor(0xffffffff);
        invalidate();
    }
}
