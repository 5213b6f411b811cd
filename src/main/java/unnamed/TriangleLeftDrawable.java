/*
 * Left-pointing filled triangle arrow. Its angle of -90 makes it intrinsically 30 wide by 60 high,
 * and newDrawable returns a new drawable that shares this state, including color and path.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TriangleLeftDrawable extends ArrowDrawable {

    public TriangleLeftDrawable() {
    }

    protected TriangleLeftDrawable(ArrowState state) {
        super(state);
    }

    @Override
    protected ArrowState createState() {
        return new LeftArrowState();
    }

    @Override
    protected float getAngle() {
        return -90;
    }

    private static class LeftArrowState extends ArrowState {

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TriangleLeftDrawable(this);
        }

        @Override
        protected int[] getPoints(Rect bounds) {
            // Base on the right edge, point at the left middle: bounds (0, 0, 30, 60) give (30,
            // 0), (30, 60) and (0, 30).
            return new int[] {
                    bounds.right,
                    bounds.top,
                    bounds.right,
                    bounds.bottom,
                    bounds.left,
                    bounds.centerY()
            };
        }

    }
}
