/*
 * loadAll replaces the shared map with a new one that keys every given slot by its level; prepare
 * does nothing.
 */
package com.teltatra.effects.scene;

import com.teltatra.pool.IntValueMap;
import com.teltatra.pool.ValueSlot;

public class BatchLoader
{

	public static IntValueMap loader;

	public static void prepare() {}

	public static void loadAll(ValueSlot[] arr)
	{
		loader = IntValueMap.create();
		for (int i = 0; i < arr.length; i++) {
			loader.put(arr[i].level, arr[i]);
		}
	}

}
