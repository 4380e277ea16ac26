package com.jalnelix.tuwen.utils;

public class DoubleUtils {

    /**
     * 比较，考虑精度
     *
     * @param expected 待比较的值
     * @param actual   精度
     * @return 大于精度返回 1，小于负精度返回 -1，否则返回 0
     */
    public static int compareDoubles(double expected, double actual) {
        // The javadoc reads "expected" as the value and "actual" as the tolerance, so actual
        // should be non-negative. Example: 0.5 with tolerance 0.1 gives 1, and 0.05 gives 0.
        return (expected > actual ? 1 : 0) - (expected < -actual ? 1 : 0);
    }

}
