/*
 * A growable array of Entity references: obtain returns a list with room for four, add appends,
 * and get and size read entries back by index.
 */
package com.teltatra.engine.gfx;

import com.teltatra.effect2.Entity;

/**
 * Collection to store pooled instances
 * of type: 'Entity'.
 */
public class EntityList
{
    public Entity[] items = null;
    public int size = 0;

    public static EntityList obtain()
    {
        return new EntityList().reset();
    }

    public final EntityList reset()
    {
        items = new Entity[4];
        size = 0;
        return this;
    }

    public final int add(Entity item) {
        if (size == items.length) {
            // The array doubles when full, so capacity 4 becomes 8 on the fifth add and 16 on the
            // ninth.
            Entity[] temp = new Entity[items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        // The new size is one more than the index the item was just stored at.
        return size;
    }

    public final Entity get(int index) {
        return items[index];
    }

    public final int size() {
        return size;
    }
}
