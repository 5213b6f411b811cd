/*
 * Base for the filled triangle arrows. On each draw the subclass's ArrowState supplies three
 * corners inside the current bounds, and a closed path built from them is filled with an
 * anti-aliased paint. The state doubles as the ConstantState, so drawables from newDrawable share
 * its path and color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ArrowDrawable extends Drawable {

    private static final int SIZE_LONG = 60;
    private static final int SIZE_SHORT = 30;

    private ArrowState state;
    private Paint paint;

    public ArrowDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // This runs before any subclass field initializers, so createState must not depend on
        // them; the paint keeps its default color until setColor is called.
        state = createState();
    }

    protected ArrowDrawable(ArrowState state) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // Shares the given state rather than copying it, and restores the state's stored color
        // into this drawable's paint.
        this.state = state;
        setColor(state.color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The path is rebuilt on every draw because bounds can change and the shared path may last
        // have been built for another drawable using the same state.
        state.buildPath(bounds);
        canvas.save();
        canvas.drawPath(state.path, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public ArrowDrawable setColor(int color) {
        paint.setColor(color);
        // Also stored in the shared state, so drawables made from it later start with this color.
        state.color = color;
        return this;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // Up or down (0 or 180) gives 60 wide by 30 high; left or right (-90 or 90) gives 30 wide
        // by 60 high.
        int angle = (int) getAngle();
        return angle == 0 || angle == 180 ? SIZE_LONG : SIZE_SHORT;
    }

    @Override
    public int getIntrinsicHeight() {
        int angle = (int) getAngle();
        return angle == 0 || angle == 180 ? SIZE_SHORT : SIZE_LONG;
    }

    /**
     * 注意：此处的旋转角度并非Rect的旋转角度，而是判断箭头的类型。
     * @return 为简化判断箭头样式，返回此箭头的旋转角度，有角度说明如下
     * <br>0度:向上
     * <br>-90度:向左
     * <br>180度:向下
     * <br>90度:向右
     */
    protected abstract float getAngle();

    /**
     * 用此方法创建此Drawable对应的ConstantState对象。
     */
    protected abstract ArrowState createState();

    @Nullable
    @Override
    public ConstantState getConstantState() {
        return state;
    }

    protected static abstract class ArrowState extends ConstantState {

        protected Path path;
        private int color;

        public ArrowState() {
            if (path == null) {
                path = new Path();
            }
        }

        private void buildPath(Rect bounds) {
            path.reset();
            int[] point = getPoints(bounds);
            path.moveTo(point[0], point[1]);
            path.lineTo(point[2], point[3]);
            path.lineTo(point[4], point[5]);
            path.close(); // Closes back to the first point
        }

        protected abstract int[] getPoints(Rect bounds);

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

    }
}
