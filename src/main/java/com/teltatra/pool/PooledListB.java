/*
 * A growable array of Rect references whose fresh lists share one empty array until the first add;
 * initPool must run before obtain, since reset points items at emptyArray and add reads its
 * length.
 */
package com.teltatra.pool;

import com.teltatra.particles.Rect;

/**
 * Collection to store pooled instances
 * of type: 'Rect'.
 */
public class PooledListB
{
    //ArrayList Fields
    public Rect[] items = null;
    public int size = 0;
    public static Rect[] emptyArray;
    public static void initPool()
    {
        emptyArray = new Rect[0];
    }

    public static PooledListB obtain()
    {
        return new PooledListB().reset();
    }

    //Point the backing array at the shared empty array
    public final PooledListB reset()
    {
        items = emptyArray;
        return this;
    }

    public final int add(Rect item) {
        // The shared empty array is never written: its length 0 makes the first add always install
        // a new array.
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // Takes the larger of the grown size and minCapacity: length 4 asked for 10 gives 10,
            // asked for 6 gives 8.
            Rect[] temp = new Rect[target >= minCapacity ? target : minCapacity];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
    }

    public final Rect get(int index) {
        return items[index];
    }

    public final int getSize() {
        return size;
    }
}
