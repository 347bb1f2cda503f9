/*
 * Growable array of Effect references. reset installs a fresh backing array of capacity four and
 * drops every earlier item. add appends an item, get and size read the array, and removeAt closes
 * the gap an item leaves.
 */
package com.teltatra.engine.gfx;

import com.teltatra.fade.Effect;

/**
 * Collection to store pooled instances
 * of type: 'Effect'.
 */
public class EffectList
{
    public Effect[] items = null;
    public int size = 0;

    public static EffectList obtain()
    {
        return new EffectList().reset();
    }

    public final EffectList reset()
    {
        items = new Effect[4];
        size = 0;
        return this;
    }

    public final int add(Effect item) {
        if (size == items.length) {
            // When the array is full its capacity doubles, from 4 to 8 and then to 16, and the
            // items are copied over in order.
            Effect[] temp = new Effect[items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        // The result is the new size, one past the added item's index.
        return size;
    }

    public final Effect get(int index) {
        return items[index];
    }

    public final int size() {
        return size;
    }

    /**
     * Later items move down one slot, keeping their order.
     */
    public final void removeAt(int index) {
        size -= 1;
        for (int i = index; i < size; i++)
            items[i] = items[i + 1];
        // Nulls the old last slot so the array keeps no extra reference to the moved item.
        items[size] = null;
    }
}
