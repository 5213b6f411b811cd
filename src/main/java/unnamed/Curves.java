/*
 * Holds three fixed six-point float curves and a lazily created singleton whose float value is
 * read back as a double through getValue.
 */
package unnamed;

import java.math.BigDecimal;

public class Curves {

    public final static float[] LINEAR_CURVE = {
            0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f
    };
    public static final float[] SOFT_CURVE = {
            0.0f, 0.10f, 0.20f, 0.35f, 0.45f, 0.65f
    };
    public static final float[] MEDIUM_CURVE = {
            0.0f, 0.10f, 0.20f, 0.35f, 0.50f, 0.70f
    };

    private static final int GRID_ROWS = 3;
    private static final int GRID_COLUMNS = 3;
    private int columns = GRID_COLUMNS;
    private int rows = GRID_ROWS;
    private float value;


    private static final class Holder {
        /**
         * Class initialization creates INSTANCE once, on the first getInstance call.
         */
        private static final Curves INSTANCE = new Curves();
    }

    private Curves() {
    }

    public static Curves getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * BigDecimal(double) keeps the exact binary value, so this is true only for numerically equal
     * doubles, and 0.0 and -0.0 compare equal.
     */
    private boolean equalsDecimal(double a, double b) {
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return a1.compareTo(b1) == 0;
    }

    public double getValue() {
        return value;
    }
}
