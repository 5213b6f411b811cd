/*
 * The path is measured once, when the animation is built. Each frame maps interpolated time to a
 * distance along it and reads the point and tangent there. These become a translation, plus an
 * optional rotation about the centre of a width-by-height box.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the target along a path, optionally rotating it to follow the path's tangent.
 */
public class PathAnimation extends Animation {

    private Path path;
    private float scale;
    private PathMeasure pathMeasure;
    private float length;
    private float[] position;
    private float[] tangent;
    private boolean rotateWithPath;
    private int width;
    private int height;

    public PathAnimation(Path path) {
        this(path, 1);
    }

    public PathAnimation(Path path, float scale) {
        this(path, scale, false, 0, 0);
    }

    public PathAnimation(Path path, float scale,
                         boolean rotateWithPath, int width, int height) {
        this.path = path;
        this.scale = scale;
        pathMeasure = new PathMeasure(path, false);
        position = new float[2];
        tangent = new float[2];
        length = pathMeasure.getLength();
        this.width = width;
        this.height = height;
        this.rotateWithPath = rotateWithPath;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation out) {
        // With a path length of 200, time 0.25 gives a distance of 50.
        float distance = interpolatedTime * length;
        pathMeasure.getPosTan(distance, position, tangent);
        Matrix matrix = out.getMatrix();
        if (rotateWithPath) {
            // setRotate replaces the whole matrix, and the pivot halves width and height by
            // shifting, so a width of 101 pivots at 50.
            matrix.setRotate(tangentAngle(), width >> 1, height >> 1);
        }
        matrix.postTranslate(position[0] * scale, position[1] * scale);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private float tangentAngle() {
        float x = tangent[0];
        float y = tangent[1];
        // Angle of the tangent in degrees: a tangent of (0, 1) gives 90.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

}
