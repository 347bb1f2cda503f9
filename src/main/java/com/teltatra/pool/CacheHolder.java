/*
 * Holds one static Placeholder, which init replaces with a fresh one.
 */
package com.teltatra.pool;

public class CacheHolder 
{
	public static void init()
	{
		cache = Placeholder.create();
	}

	public static Placeholder cache;
}
