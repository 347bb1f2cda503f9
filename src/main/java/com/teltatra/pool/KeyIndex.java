/*
 * Read-only lookup from String keys to DrawCallback values over public parallel arrays laid out as
 * a chained hash table. No method here fills these arrays, and indexOf returns -1 while buckets is
 * null.
 */
package com.teltatra.pool;

import com.teltatra.anim.DrawCallback;
import com.teltatra.rfnative.rflib.util.Strings;

public class KeyIndex 
{

	public final int indexOf(String key)
	{
		if (this.buckets != null)
		{
			int hash = this.hashKey(key) & Integer.MAX_VALUE;
			for (int index = this.buckets[hash % this.buckets.length]; index >= 0; index = this.nextIndex[index])
			{
				// Comparing the cached hash first skips the string comparison for entries whose
				// hash differs.
				if (this.hashes[index] == hash && this.keysEqual(this.keys[index], key))
					return index;
			}
		}
		return -1;
	}

	public final int hashKey(String key)
	{
		return Strings.hashCodeNullSafe(key);
	}

	public final boolean keysEqual(String key1, String key2)
	{
		return Strings.equalsNullSafe(key1, key2);
	}

	public final DrawCallback get(String key)
	{
		int index = this.indexOf(key);
		if (index >= 0)
			return this.values[index];
		// A missing key logs a warning and returns null, the same result as a stored null value;
		// containsKey tells the two cases apart.
		ErrorReporter.logWarning("Key was not found in RFMap", "RFLib");
		return null;
	}

	public final boolean containsKey(String key)
	{
		return this.indexOf(key) >= 0;
	}

	public static KeyIndex create()
	{
		return new KeyIndex().init();
	}

	public int[] buckets;

	public int[] hashes;

	public int[] nextIndex;

	public String[] keys;

	public DrawCallback[] values;

	public final KeyIndex init()
	{
		return this;
	}
}
