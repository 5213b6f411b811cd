/*
 * Nests two integer dimension constants, DIMENSION_A and DIMENSION_B, inside DimensionConstants.
 */
package com.talvetra.framework;

/**
 * SizeConstants
 * <p>
 */
public interface SizeConstants {

    interface DimensionConstants {

        int DIMENSION_A = 30;
        int DIMENSION_B = 154;

    }
}
