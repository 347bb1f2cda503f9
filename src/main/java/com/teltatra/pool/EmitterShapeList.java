/*
 * List of EmitterShape references backed by an array that starts as the shared zero-length
 * emptyArray from initPool. obtain returns a list pointed at that array, add grows it through
 * ensureCapacity and setCapacity, and removeAt keeps entries packed from index 0 to size - 1.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.particle.shape.EmitterShape;

/**
 * Collection to store pooled instances
 * of type: 'EmitterShape'.
 */
public class EmitterShapeList
{
    //ArrayList Fields
    public EmitterShape[] items = null;
    public int size = 0;
    public static EmitterShape[] emptyArray;
    public static void initPool()
    {
        emptyArray = new EmitterShape[0];
    }

    public static EmitterShapeList obtain()
    {
        return new EmitterShapeList().reset();
    }



    //Point the backing array at the shared empty array
    public final EmitterShapeList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(EmitterShape item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        // Returns the count after the insert, so the first add returns 1, not index 0.
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        // Zero or negative capacity falls to the else branch and allocates 4 slots.
        if (desiredCapacity > 0) {
            EmitterShape[] temp = new EmitterShape[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new EmitterShape[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final void removeAt(int index) {
        --size;
        if (index < size)
            for (int i = index; i < size; i++)
                items[i] = items[i + 1];
        // Clearing the vacated last slot drops the list's extra reference to the moved entry.
        items[size] = null;
    }



    public final EmitterShape get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }
}
