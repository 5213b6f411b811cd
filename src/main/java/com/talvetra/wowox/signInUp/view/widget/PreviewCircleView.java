/*
 * Dims the whole view with translucent black and draws an XOR-mode circle to leave a round window.
 * The circle is centred 50 dp above the screen centre, with a radius of about a third of the
 * screen width.
 */
package com.talvetra.wowox.signInUp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvetra.wwutil.DisplayUtil;

public class PreviewCircleView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();
    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    public PreviewCircleView(Context context) {
        this(context, null);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // Alpha 0xaf (175 of 255) dims everything behind the view by roughly 69 %.
        canvas.drawColor(Color.parseColor("#af000000"));
        // The radius is W/2 - W/6 with integer division, for example 540 - 180 = 360 px on a 1080
        // px screen, around the same centre CustomRingView uses.
        path.addCircle(DisplayUtil.getScreenWidth()/2,DisplayUtil.getScreenHeight()/2-DisplayUtil.dpToPx(50),
                DisplayUtil.getScreenWidth()/2-DisplayUtil.getScreenWidth()/6, Path.Direction.CW);
        //用XOR模式挖出圆圈
        paint.setXfermode(xfermode);
        canvas.drawPath(path,paint);
        // Resetting the xfermode leaves the reused paint in its default mode between draws.
        paint.setXfermode(null);
    }
}
