/*
 * Lets a renderer receive two EGL surfaces; AspectFitRenderer keeps only the non-null ones.
 */
package unnamed;

public interface SurfacePairListener {

        void setOutputs(EglCore primaryOutput, EglCore secondaryOutput);
    }
