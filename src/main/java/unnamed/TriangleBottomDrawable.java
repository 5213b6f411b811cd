/*
 * Downward-pointing filled triangle arrow. Its angle of 180 makes it intrinsically 60 wide by 30
 * high, and newDrawable returns a new drawable that shares this state, including color and path.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TriangleBottomDrawable extends ArrowDrawable {

    public TriangleBottomDrawable() {
    }

    protected TriangleBottomDrawable(ArrowState state) {
        super(state);
    }

    @Override
    protected ArrowState createState() {
        return new BottomArrowState();
    }

    @Override
    protected float getAngle() {
        return 180;
    }

    private static class BottomArrowState extends ArrowState {

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TriangleBottomDrawable(this);
        }

        @Override
        protected int[] getPoints(Rect bounds) {
            // Corners are the top-left, top-right and bottom-center of the bounds: bounds (0, 0,
            // 60, 30) give (0, 0), (60, 0) and (30, 30).
            return new int[] {
                    bounds.left,
                    bounds.top,
                    bounds.right,
                    bounds.top,
                    bounds.centerX(),
                    bounds.bottom
            };
        }

    }
}
