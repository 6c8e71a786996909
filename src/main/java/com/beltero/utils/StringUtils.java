package com.beltero.utils;

import java.math.BigDecimal;

public class StringUtils {
    /**
     * Rounds half up to the given number of decimals, e.g. 2.345 with 1 gives "2.3".
     */
    public static String double2String(double value, int digits) {
        return new BigDecimal(String.valueOf(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
