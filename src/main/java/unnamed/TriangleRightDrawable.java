/*
 * Right-pointing filled triangle arrow. Its angle of 90 makes it intrinsically 30 wide by 60 high,
 * and newDrawable returns a new drawable that shares this state, including color and path.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TriangleRightDrawable extends ArrowDrawable {

    public TriangleRightDrawable() {
    }

    protected TriangleRightDrawable(ArrowState state) {
        super(state);
    }

    @Override
    protected ArrowState createState() {
        return new RightArrowState();
    }

    @Override
    protected float getAngle() {
        return 90;
    }

    private static class RightArrowState extends ArrowState {

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new TriangleRightDrawable(this);
        }

        @Override
        protected int[] getPoints(Rect bounds) {
            // Base on the left edge, point at the right middle: bounds (0, 0, 30, 60) give (0, 0),
            // (0, 60) and (30, 30).
            return new int[] {
                    bounds.left,
                    bounds.top,
                    bounds.left,
                    bounds.bottom,
                    bounds.right,
                    bounds.centerY()
            };
        }

    }
}
