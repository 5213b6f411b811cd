package unnamed;

import android.view.animation.Transformation;

/**
 * Implementations set the transformation, for example its alpha, for the given progress value.
 */
public interface TipAnimation {

    /**
     *
     * @param interpolatedTime 动画进度值。
     * @param t 视图的变换，可设置此时视图的alpha值。
     */
    void applyTransform(float interpolatedTime, Transformation t);
}
