/*
 * Draws a rounded rectangle using the same radius on both axes, via Canvas.drawRoundRect on API 21
 * and above and a hand-built path below that. supportsRoundRect reports whether a canvas should be
 * expected to draw rounded rects, given hardware acceleration and API level.
 */
package com.talvetra.momo.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

public class RoundRectUtils {

    /**
     * 画圆角矩形。api 21以下通过路径绘制。
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param rect    圆角矩形
     * @param xRadius 圆角半径
     */
    public static void drawRoundRect(Canvas canvas, Paint paint, RectF rect, float xRadius) {
        // 安卓版本大于等于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(rect, xRadius, xRadius, paint);
        } else {
            // The path runs clockwise from the start of the top edge, and each corner is a
            // quadratic curve whose control point is the rectangle's own corner.
            Path path = new Path();
            path.moveTo(rect.left + xRadius, rect.top);
            path.lineTo(rect.right - xRadius, rect.top);
            path.quadTo(rect.right, rect.top, rect.right, rect.top + xRadius);
            path.lineTo(rect.right, rect.bottom - xRadius);
            path.quadTo(rect.right, rect.bottom, rect.right - xRadius, rect.bottom);
            path.lineTo(rect.left + xRadius, rect.bottom);
            path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - xRadius);
            path.lineTo(rect.left, rect.top + xRadius);
            path.quadTo(rect.left, rect.top, rect.left + xRadius, rect.top);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 着色器在进行硬件绘制时的支持情况
     */
    public static boolean supportsRoundRect(Canvas canvas) {
        // Only hardware-accelerated canvases below API 18 give false; software canvases give true
        // on every version.
        if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 硬件加速下安卓系统版本 18以上才支持
            return false;
        }
        return true;
    }
}
