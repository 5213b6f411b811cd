/*
 * View animation that tilts its target around the horizontal axis placed pivotY pixels down. The
 * angle moves linearly from startDegrees to endDegrees, and the one-argument form goes from 90 to
 * 0.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private Camera camera;
    private int pivotY;
    private float startDegrees;
    private float endDegrees;

    public FlipAnimation(int pivotY) {
        this(pivotY, 90, 0);
    }

    public FlipAnimation(int pivotY, float startDegrees, float endDegrees) {
        camera = new Camera();
        this.pivotY = pivotY;
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation out) {
        // save and restore leave the camera unchanged after each frame, so rotations do not
        // accumulate across frames.
        camera.save();
        float angle = startDegrees + (endDegrees - startDegrees) * interpolatedTime;
        camera.rotateX(angle);
        Matrix matrix = out.getMatrix();
        camera.getMatrix(matrix);
        matrix.preTranslate(0, -pivotY);
        matrix.postTranslate(0, pivotY);
        camera.restore();
    }

}
