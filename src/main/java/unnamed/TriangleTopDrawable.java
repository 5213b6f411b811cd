/*
 * Upward-pointing filled triangle arrow. Its angle of 0 makes it intrinsically 60 wide by 30 high,
 * and newDrawable returns a new drawable that shares this state, including color and path.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TriangleTopDrawable extends ArrowDrawable {

    public TriangleTopDrawable() {
    }

    protected TriangleTopDrawable(ArrowState state) {
        super(state);
    }

    @Override
    protected ArrowState createState() {
        return new TopArrowState();
    }

    @Override
    protected float getAngle() {
        return 0;
    }

    private static class TopArrowState extends ArrowState {

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TriangleTopDrawable(this);
        }

        @Override
        protected int[] getPoints(Rect bounds) {
            // Base on the bottom edge, point at the top center: bounds (0, 0, 60, 30) give (0,
            // 30), (60, 30) and (30, 0).
            return new int[] {
                    bounds.left,
                    bounds.bottom,
                    bounds.right,
                    bounds.bottom,
                    bounds.centerX(),
                    bounds.top
            };
        }

    }
}
