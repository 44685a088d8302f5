package com.melrovel.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on number texts, so money is never computed in floating point. Empty or
 * unparsable text counts as 0.
 */
public class ArithmeticUtil {

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Sum of two amounts with two decimals, e.g. "12.5" + "3" gives "15.50".
     */
    public static String addScaleMoney(String v1, String v2) {
        return toDecimal(v1).add(toDecimal(v2)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Product of two amounts with two decimals, e.g. "12.50" x "2" gives "25.00".
     */
    public static String mulScale2(String v1, String v2) {
        return mulScale(v1, toDecimal(v2), 2);
    }

    /**
     * value x multiplier rounded half-up to scale decimals, e.g. ("0.85", 100, 0) gives "85".
     */
    public static String mulScale(String value, float multiplier, int scale) {
        return mulScale(value, new BigDecimal(Float.toString(multiplier)), scale);
    }

    private static String mulScale(String value, BigDecimal multiplier, int scale) {
        return toDecimal(value).multiply(multiplier).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * v1 - v2 as a float, e.g. ("120", "99") gives 21.0.
     */
    public static float subScaleMoneyReturnFloat(String v1, String v2) {
        return toDecimal(v1).subtract(toDecimal(v2)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * The integer value of the text plus add, e.g. ("5", 1) gives 6.
     */
    public static int addToInt(String value, int add) {
        return toDecimal(value).intValue() + add;
    }

    /**
     * The integer value of the text minus sub, e.g. ("5", 1) gives 4.
     */
    public static int subToInt(String value, int sub) {
        return toDecimal(value).intValue() - sub;
    }
}
