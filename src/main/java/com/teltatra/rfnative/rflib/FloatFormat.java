/*
 * Converts numbers and booleans to and from strings; float output uses the US locale, so the
 * decimal separator is always a point.
 */
package com.teltatra.rfnative.rflib;

import java.util.Locale;

public class FloatFormat
{
	public static String floatToString(float value)
	{
		// Nine decimal places, trailing zeroes removed but one
		// digit kept after the point.
		String result = String.format(Locale.US, "%.9f", value);
		int end = result.length();
		// For example, 1.5 formats as 1.500000000 and trims to 1.5, while 2 becomes 2.0 because
		// one digit after the point is kept.
		for (int i = result.length() - 1; i >= 0; i--) {
			if (result.charAt(i) != '0') break;
			if (result.charAt(i - 1) == '.') break;
			end--;
		}

		if (end != result.length()) {
			result = result.substring(0, end);
		}

		return result;
	}

	public static String intToString(int value)
	{
		return Integer.toString(value);
	}

	public static String booleanToString(boolean value)
	{
		return Boolean.toString(value);
	}

	public static int parseInteger(String value)
	{
		if (value == null) return 0;
		value = value.trim();
		// Surrounding whitespace is trimmed first; null gives 0, and text that is not an integer
		// makes Integer.parseInt throw.
		return Integer.parseInt(value);
	}

	public static boolean parseBoolean(String value)
	{
		if (value == null) return false;

		// Case-insensitive: only "true", in any letter case, gives true.
		String s2 = value.toLowerCase();
		return s2.equals("true");
	}

	public static void copyArray(Object src, int srcPos, Object dest, int destPos, int length)
	{
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
