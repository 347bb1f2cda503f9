/*
 * Growable list of Animation2 references that starts on a shared zero-length array and grows on
 * add. initPool must run before obtain so reset gives items a non-null array; clear empties the
 * list while keeping its grown array, whereas reset swaps back to the shared empty array.
 */
package com.teltatra.pool;

import com.teltatra.animation.core.Animation2;

/**
 * Collection to store pooled instances
 * of type: 'Animation2'.
 */
public class AnimationList
{
    //ArrayList Fields
    public Animation2[] items = null;
    public int size = 0;
    public static Animation2[] emptyArray;
    public static void initPool()
    {
        emptyArray = new Animation2[0];
    }

    public static AnimationList obtain()
    {
        return new AnimationList().reset();
    }


    public final void clear() {
        // Nulls only the filled slots so the list stops referencing them; capacity is kept for
        // reuse.
        for (int i = 0; i < size; i++)
            items[i] = null;

        size = 0;
    }

    //Point the backing array at the shared empty array
    public final AnimationList reset()
    {
        items = emptyArray;
        return this;
    }


    public final Animation2 set(Animation2 item, int index) {
        // Writes the slot directly without changing size, so index must be below items.length.
        items[index] = item;
        return item;
    }


    public final int add(Animation2 item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            Animation2[] temp = new Animation2[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new Animation2[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Example: length 8 and minCapacity 20 gives target 16, so the larger 20 is used.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final Animation2 get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
