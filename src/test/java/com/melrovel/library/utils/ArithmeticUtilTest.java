/*
 * Tests ArithmeticUtil's string-based money arithmetic with worked values.
 */
package com.melrovel.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArithmeticUtilTest {

    @Test
    public void refundTotalSumsMoneyTimesCountWithTwoDecimals() {
        String total = "0.00";
        // 12.25×2 = 24.50, plus 3.00×1 = 3.00, gives 27.50.
        total = ArithmeticUtil.addScaleMoney(total, ArithmeticUtil.mulScale2("12.25", "2"));
        total = ArithmeticUtil.addScaleMoney(total, ArithmeticUtil.mulScale2("3.00", "1"));
        assertEquals("27.50", total);
        // An empty operand counts as zero, and the result is padded to two decimals.
        assertEquals("0.10", ArithmeticUtil.addScaleMoney("0.1", ""));
    }

    @Test
    public void discountAndOldPriceRules() {
        // Scale 0 gives a whole number: 0.85×100 = 85.
        assertEquals("85", ArithmeticUtil.mulScale("0.85", 100f, 0));
        assertTrue(ArithmeticUtil.subScaleMoneyReturnFloat("120", "99") > 0);
        assertEquals(0f, ArithmeticUtil.subScaleMoneyReturnFloat("99.00", "99"), 0f);
        assertEquals(6, ArithmeticUtil.addToInt("5", 1));
        // An empty string counts as 0, so 0 − 1 = −1.
        assertEquals(-1, ArithmeticUtil.subToInt("", 1));
    }
}
