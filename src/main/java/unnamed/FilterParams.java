/*
 * Holder for a filter's enabled flag, matrix, flip flag and level. Because the constructor is
 * private, instances come only from the nested Builder, yet the fields stay public and can be
 * reassigned afterwards.
 */
package unnamed;

public class FilterParams {
    public boolean enabled;

    public float[] matrix;

    public boolean flipped;

    public int level;

    private FilterParams(boolean enabled, float[] matrix, boolean flipped, int level) {
        this.enabled = enabled;
        // Keeps the caller's array reference, so later edits to that array show through.
        this.matrix = matrix;
        this.flipped = flipped;
        this.level = level;
    }

    /**
     * Any field that is never set keeps the Java default: false, a null matrix, or level 0.
     */
    public static class Builder {
        boolean enabled;

        float[] matrix;

        boolean flipped;

        int level;

        // Stores the argument in enabled.
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setMatrix(float[] matrix) {
            this.matrix = matrix;
            return this;
        }

        public Builder setFlipped(boolean flipped) {
            this.flipped = flipped;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * May be called more than once; each call makes a new FilterParams that shares the same
         * matrix array.
         */
        public FilterParams build() {
            return new FilterParams(enabled, matrix, flipped, level);
        }
    }
}
