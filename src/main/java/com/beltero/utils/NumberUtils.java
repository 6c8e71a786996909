package com.beltero.utils;

import java.text.DecimalFormat;

public class NumberUtils {
	public static String converterFloat(float str) {
		DecimalFormat df = new DecimalFormat("0.00");
		String s = df.format(str);
		return s;
	}
}
