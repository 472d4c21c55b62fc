/*
 * Checks CalculateUtil's three fee functions, which take an amount and return the fee as a string.
 * It tests that each fee stays continuous across its bracket bounds and that it matches a few
 * exact values.
 */
package com.ixtemex.lawyer.util;

import org.junit.Test;

import java.util.function.DoubleFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CalculateUtilTest {

    private static final double[] BOUNDS = {1000, 10000, 100000, 200000, 500000, 1e6, 2e6, 5e6, 1e7, 2e7};

    @Test
    public void eachFeeRisesWithoutAJumpAcrossEveryBracketBound() {
        DoubleFunction<?>[] fees = {CalculateUtil::calculateCase, CalculateUtil::calculatePreservation, CalculateUtil::calculateExecutive};
        for (DoubleFunction<?> fee : fees) {
            for (double bound : BOUNDS) {
                // Amounts two units apart may move the fee by at most 0.06. That allows a slope of
                // about 3 percent plus rounding, but fails on any fixed jump at the bound.
                double below = fee(fee, bound - 1), at = fee(fee, bound), above = fee(fee, bound + 1);
                assertTrue(bound + ": " + below + " " + at + " " + above, below <= at && at <= above && above - below <= 0.06);
            }
        }
        // A flat fee comes back without a decimal point and a computed one as a double. Between
        // 10000 and 100000 the case fee rises by 2250, which is 2.5 percent of the 90000.
        assertEquals("50", CalculateUtil.calculateCase(10000));
        assertEquals("2300.0", CalculateUtil.calculateCase(100000));
        assertEquals("30", CalculateUtil.calculatePreservation(1000));
        assertEquals("1020.0", CalculateUtil.calculatePreservation(100000));
        assertEquals("52400.0", CalculateUtil.calculateExecutive(5000000));
        assertEquals("77400.0", CalculateUtil.calculateExecutive(10000000));
        assertEquals("15911.11", CalculateUtil.calculateExecutive(1351110.3));
    }

    private static double fee(DoubleFunction<?> fee, double amount) {
        // The functions return strings, so the value is cast and parsed here.
        return Double.parseDouble((String) fee.apply(amount));
    }
}
