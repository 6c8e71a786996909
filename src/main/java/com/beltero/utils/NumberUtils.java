/*
 * Formats a float with exactly two decimals, e.g. 3.14159 becomes "3.14".
 */
package com.beltero.utils;

import java.text.DecimalFormat;

public class NumberUtils {
	public static String converterFloat(float value) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}
}
