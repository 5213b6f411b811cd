/*
 * Holds an immutable value: a start point and an end point, each paired with a float fraction. The
 * constructor rejects null points, and equals, hashCode and toString all cover the four fields.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

public final class PathSegment {

    private final PointF start;
    private final float startFraction;
    private final PointF end;
    private final float endFraction;

    public PathSegment(@NonNull PointF start, float startFraction, @NonNull PointF end, float endFraction) {
        // checkNotNull throws NullPointerException with the given message; the PointF references
        // are stored as passed.
        this.start = Preconditions.checkNotNull(start, "start == null");
        this.startFraction = startFraction;
        this.end = Preconditions.checkNotNull(end, "end == null");
        this.endFraction = endFraction;
    }

    @NonNull public PointF getStart() {
        return start;
    }

    public float getStartFraction() {
        return startFraction;
    }

    @NonNull public PointF getEnd() {
        return end;
    }

    public float getEndFraction() {
        return endFraction;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PathSegment)) return false;

        PathSegment that = (PathSegment)o;

        // Float.compare treats 0.0f and -0.0f as different and NaN as equal to NaN, unlike ==.
        if (Float.compare(that.startFraction, startFraction) != 0) return false;
        if (Float.compare(that.endFraction, endFraction) != 0) return false;
        if (!start.equals(that.start)) return false;
        return end.equals(that.end);

    }

    @Override public int hashCode() {
        int result = start.hashCode();
        // Because -0.0f != +0.0f is false, both zeros hash to 0. equals still separates them,
        // which only means those unequal segments share a hash.
        result = 31 * result + (startFraction != +0.0f ? Float.floatToIntBits(startFraction) : 0);
        result = 31 * result + end.hashCode();
        result = 31 * result + (endFraction != +0.0f ? Float.floatToIntBits(endFraction) : 0);
        return result;
    }

    @Override public String toString() {
        return "PathSegment{" +
                "start=" + start +
                ", startFraction=" + startFraction +
                ", end=" + end +
                ", endFraction=" + endFraction +
                '}';
    }
}
