/*
 * Returns the language and country codes of the device's default locale.
 */
package com.teltatra.rfnative.rflib;

import java.util.Locale;

public class LocaleInfo {

	public static String getLanguage2()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry2()
	{
		return Locale.getDefault().getCountry();
	}

}
