/*
 * Wraps float and double math, measuring angles in turns, where 1 is a full circle, instead of
 * radians; the trig helpers multiply or divide by 2π.
 */
package com.teltatra.rfnative.rflib;

import android.util.FloatMath;

public class MathUtil {

	public static float sqrtFloat(float value)
	{
		return FloatMath.sqrt(value);
	}

	public static float powFloat(float value, float exponent)
	{
		return (float) Math.pow(value, exponent);
	}

	public static float cosTurns(float value)
	{
		// For example, cosTurns(0.25) is cos(π/2), which is about 0.
		return FloatMath.cos(value * (float)(Math.PI * 2));
	}

	public static float maxFloat(float value0, float value1)
	{
		return Math.max(value0, value1);
	}

	public static float minFloat(float value0, float value1)
	{
		return Math.min(value0, value1);
	}

	public static float sinTurns(float value)
	{
		return FloatMath.sin(value * (float)(Math.PI * 2));
	}

	public static float absFloat(float value)
	{
		return Math.abs(value);
	}

	public static int minInt(int value0, int value1)
	{
		return Math.min(value0, value1);
	}

	public static int maxInt(int value0, int value1)
	{
		return Math.max(value0, value1);
	}

	public static float maxIntFloat(int value0, float value1)
	{
		return Math.max(value0, value1);
	}

	public static double sqrtDouble(double value)
	{
		return Math.sqrt(value);
	}

	public static double sinTurnsDouble(double value)
	{
		return Math.sin(value * (Math.PI * 2));
	}

	public static float atan2Turns(float x, float y)
	{
		// The result lies between -0.5 and 0.5; the first argument goes first to Math.atan2, so
		// atan2Turns(1, 0) gives 0.25.
		return (float) (Math.atan2(x, y) / (float)(Math.PI * 2));
	}

	public static float acosTurns(float value)
	{
		// The result lies between 0 and 0.5, and inputs outside -1 to 1 give NaN.
		return (float) Math.acos(value) / (float)(Math.PI * 2);
	}

	public static int floorToInt(float value)
	{
		// Floors before casting, so -1.5 gives -2, where a plain cast would give -1.
		return (int) Math.floor(value);
	}

	public static float clamp(float value, float min, float max)
	{
		// A NaN value fails both tests and is returned unchanged.
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}
}
