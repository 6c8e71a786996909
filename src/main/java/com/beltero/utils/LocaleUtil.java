/*
 * Reduces the default locale to one of two language codes, "zh" or "en".
 */
package com.beltero.utils;

import java.util.Locale;

public class LocaleUtil {
	public static String getLocale() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// Only the language part counts, case-insensitively: zh_TW gives "zh", fr_FR gives "en".
		if (lang.equalsIgnoreCase("zh")) {
			return "zh";

		} else {
			return "en";

		}
	}
}
