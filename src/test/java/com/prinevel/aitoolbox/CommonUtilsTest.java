/*
 * Plain JUnit checks, with no Android runner, of how CommonUtils reads, reformats and prints
 * numbers.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;

import com.prinevel.aitoolbox.common.utils.CommonUtils;

import org.junit.Test;

/** The number rules that the AQL table and the converters rest on. */
public class CommonUtilsTest {

    @Test
    public void numbersBeingTypedKeepSignPointAndDigitsAndGainSeparators() {
        assertEquals("1,234.50", CommonUtils.decimalNumberFromString("1234.50"));
        assertEquals("12.", CommonUtils.decimalNumberFromString("12."));
        // Stray commas go before grouping, so "-1,0,00" becomes "-1000" and then "-1,000". A lone
        // "-" has no digits, so only the sign survives.
        assertEquals("-1,000", CommonUtils.decimalNumberFromString("-1,0,00"));
        assertEquals("-", CommonUtils.decimalNumberFromString("-"));
        // Exponent input is expanded by BigDecimal first, so 1.00000005E7 becomes 10000000.5
        // before grouping.
        assertEquals("10,000,000.5", CommonUtils.decimalNumberFromString("1.00000005E7"));
        assertEquals("1,234,567", CommonUtils.formatedIntStringFromInput("1,234567"));
    }

    @Test
    public void numbersReadBackWithoutSeparatorsAndUnreadableOnesAreZero() {
        assertEquals(1234.5, CommonUtils.doubleFromString("1,234.5"), 0);
        // Input that Double.parseDouble rejects, such as "-", reads as 0.
        assertEquals(0, CommonUtils.doubleFromString("-"), 0);
        assertEquals(1000000, CommonUtils.longFromString("1,000,000"));
        assertEquals(0, CommonUtils.longFromString(""));
        assertEquals(0.1875, CommonUtils.doubleFromFractionString("3/16"), 0);
        // "0" has no slash, so it is read as a plain number and gives 0.
        assertEquals(0, CommonUtils.doubleFromFractionString("0"), 0);
    }

    @Test
    public void resultsShowWithoutExponentsAndTheSplitFormHasNoSeparators() {
        assertEquals("1,234.5", CommonUtils.stringFromDouble(1234.5));
        assertEquals("0.000000001", CommonUtils.stringFromDouble(1e-9));
        // 3 * 0.3048 carries binary rounding error far beyond the tenth decimal, which the
        // ten-place pattern drops.
        assertEquals("0.9144", CommonUtils.stringFromDouble(3 * 0.3048));
        assertEquals("12345678.25", CommonUtils.doubleStringWithoutNotation(12345678.25));
        assertEquals("3", CommonUtils.doubleStringWithoutNotation(3.0));
    }
}
