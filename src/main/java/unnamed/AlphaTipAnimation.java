/*
 * Fades a tip by using the animation's interpolated progress directly as the transformation's
 * alpha.
 */
package unnamed;

import android.view.animation.Transformation;

public class AlphaTipAnimation implements TipAnimation {

    @Override
    public void applyTransform(float interpolatedTime, Transformation t) {
        t.setAlpha(interpolatedTime);
    }

}
