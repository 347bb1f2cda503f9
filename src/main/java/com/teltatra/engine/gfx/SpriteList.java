/*
 * A growable array of Sprite references: obtain gives room for four, add appends and doubles the
 * array on overflow, and removeAt takes out one entry by shifting the rest.
 */
package com.teltatra.engine.gfx;

import com.teltatra.ui.text.label.Sprite;

/**
 * Collection to store pooled instances
 * of type: 'Sprite'.
 */
public class SpriteList
{
    public Sprite[] items = null;
    public int size = 0;

    public static SpriteList obtain()
    {
        return new SpriteList().reset();
    }

    public final SpriteList reset()
    {
        items = new Sprite[4];
        size = 0;
        return this;
    }

    public final int add(Sprite item) {
        // Full at four, the fifth add copies into eight slots.
        if (size == items.length) {
            Sprite[] temp = new Sprite[items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        return size;
    }

    public final Sprite get(int index) {
        return items[index];
    }

    public final int size() {
        return size;
    }

    /**
     * Later items move down one slot, keeping their order.
     */
    public final void removeAt(int index) {
        // With size 4, removeAt(1) copies slots 2 and 3 down to 1 and 2, then nulls slot 3; index
        // must be below size.
        size -= 1;
        for (int i = index; i < size; i++)
            items[i] = items[i + 1];
        items[size] = null;
    }
}
