package com.tf.show.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of lengths the presentation screens compute.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Rounds the value to the given number of decimals, in the given rounding mode (a
     * {@link BigDecimal} rounding constant: 4 rounds half up). For example, round(1.005, 4, 2)
     * gives 1.01.
     */
    public static double round(double value, int roundingMode, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
    }
}
