/*
 * A growable array of EffectBase references: create starts with room for four, add appends and
 * doubles when full, and clear empties the list so it can be filled again.
 */
package com.teltatra.engine.pool;

import com.teltatra.game.entity.EffectBase;

/**
 * Collection to store instances
 * of type: 'EffectBase' (the rope's collider group).
 */
public class EffectList
{
    public EffectBase[] items = null;
    public int size = 0;

    public static EffectList create()
    {
        EffectList list = new EffectList();
        list.items = new EffectBase[4];
        return list;
    }

    public final int add(EffectBase item) {
        if (size == items.length) {
            // Full at four, the fifth add copies into eight slots.
            EffectBase[] temp = new EffectBase[items.length * 2];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        return size;
    }

    public final EffectBase get(int index) {
        return items[index];
    }

    public final int size() {
        return size;
    }

    public final void clear() {
        // Nulls only the filled slots and keeps the grown array, so a cleared list refills without
        // reallocating.
        for (int i = 0; i < size; i++)
            items[i] = null;
        size = 0;
    }
}
