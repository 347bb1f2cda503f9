/*
 * Growable list of ParticleGroup references with append and removal by index. obtain starts it on
 * the shared zero-length emptyArray from initPool, add grows the array on demand, and removeAt
 * shifts later entries down so indices 0 to size - 1 stay filled in insertion order.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.particle.group.ParticleGroup;

/**
 * Collection to store pooled instances
 * of type: 'ParticleGroup'.
 */
public class ParticleGroupList
{
    //ArrayList Fields
    public ParticleGroup[] items = null;
    public int size = 0;
    public static ParticleGroup[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ParticleGroup[0];
    }

    public static ParticleGroupList obtain()
    {
        return new ParticleGroupList().reset();
    }



    //Point the backing array at the shared empty array
    public final ParticleGroupList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(ParticleGroup item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        // Stores at index size, which ensureCapacity has just made valid.
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            ParticleGroup[] temp = new ParticleGroup[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new ParticleGroup[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final ParticleGroup get(int index) {
        return items[index];
    }


    public final void removeAt(int index) {
        // Index must be in 0 to size - 1; removing the last entry skips the shift and only nulls
        // its slot.
        --size;
        if (index < size)
            for (int i = index; i < size; i++)
                items[i] = items[i + 1];
        // Example: size 4, removeAt(1) copies slots 2 and 3 down to 1 and 2, then nulls slot 3.
        items[size] = null;
    }


    public final int getSize() {
        return size;
    }
}
