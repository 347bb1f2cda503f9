/*
 * Keeps two static lookup tables that applyChanges fills, and creates IntArrayFontRequest and
 * IntFontRequest tasks with a null first argument.
 */
package com.teltatra.pool;

import com.teltatra.tasks.ArrayBindTask;
import com.teltatra.tasks.ValueIndexedTask;

public class ResourceRegistry {
	public static void init() {
		intTable = IntStringMap.create();
		indexTable = IntIntMap2.create();
	}
	public static void applyChanges(TextData changes) {
		// Each loop is bounded by its index array, so strings and offsets must be at least as long
		// as the index arrays they are paired with.
		for (int i = 0; i < changes.startIndices.length; i++) {
			intTable.put(changes.strings[i], changes.startIndices[i]);
		}
		for (int i = 0; i < changes.endIndices.length; i++) {
			indexTable.put(changes.offsets[i], changes.endIndices[i]);
		}
	}
	public static ArrayBindTask makeGroup(int[] keys) {
		return IntArrayFontRequest.create(null, keys);
	}
	public static ValueIndexedTask makeEntity(int key) {
		return IntFontRequest.create(null, key);
	}
	public static void reserved() {}
	public static IntStringMap intTable;
	public static IntIntMap2 indexTable;
}
