/*
 * Pins MathUtil's formats: formatNumber gives two decimals and formatInteger none, and exact
 * halves round to the even digit.
 */
package com.cylarix.app.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MathUtilTest {
    @Test
    public void keepsTwoDecimalsOrNoneRoundingHalfEven() {
        MathUtil m = MathUtil.getInstance();
        assertEquals("2.00", m.formatNumber(2.0));
        assertEquals("3.46", m.formatNumber(3.456));
        // 0.125 and 0.375 are exact in binary, so they are true ties and round to the even digits
        // 2 and 8.
        assertEquals("0.12", m.formatNumber(0.125));
        assertEquals("0.38", m.formatNumber(0.375));
        assertEquals("-1185.50", m.formatNumber(-1185.5));
        assertEquals("12345678.90", m.formatNumber(12345678.9));
        assertEquals("4", m.formatInteger(3.5));
        assertEquals("2", m.formatInteger(2.5));
        assertEquals("13", m.formatInteger(12.6));
        assertEquals("0", m.formatInteger(0.4));
    }
}
