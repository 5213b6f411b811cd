/*
 * Fits one rectangle inside another while keeping the first one's aspect ratio, centering it along
 * the axis that has spare room.
 */
package unnamed;

import android.graphics.Rect;

public class RectFitUtils {

    /**
     * 按 container 的宽高比，将其设为居中放入 bounds 内的最大矩形。
     */
    public static void computeFit(Rect bounds, Rect container) {

        int bWidth = bounds.width();
        int bHeight = bounds.height();

        float ratio = container.width() / (float) container.height();
        float bRatio = bWidth / (float) bHeight;
        if (ratio == bRatio) {
            container.set(bounds);
            return;
        }

        int cWidth = 0;
        int cHeight = 0;
        int dx = 0;
        int dy = 0;
        // Example: bounds 200x100 and container 400x100 (ratio 4 against 2) give a 200x50 result,
        // moved down by 25 so it sits centered.
        if (ratio > bRatio) {
            cWidth = bWidth;
            cHeight = Math.round(bWidth / ratio);
            dy = Math.round((bHeight - bWidth / ratio) / 2f);
        } else {
            cHeight = bHeight;
            cWidth = Math.round(ratio * bHeight);
            dx = Math.round((bWidth - ratio * bHeight) / 2f);
        }

        // The result is placed relative to bounds.left and bounds.top.
        container.set(bounds.left, bounds.top, bounds.left + cWidth, bounds.top + cHeight);
        container.offset(dx, dy);
    }

    /**
     * Leaves source unchanged and overwrites target with source's shape fitted into target's old
     * bounds.
     */
    public static void applyFit(Rect source, Rect target){
        Rect r = new Rect(source);
        computeFit(target, r);
        target.set(r);
    }
}
