/*
 * List of ParticleEmitter references with append but no removal: add writes at index size,
 * ensureCapacity and setCapacity replace the array when it is full, and get and getSize read it
 * back. The first array is the shared emptyArray from initPool.
 */
package com.teltatra.pool;

import com.teltatra.particle.ParticleEmitter;

/**
 * Collection to store pooled instances
 * of type: 'ParticleEmitter'.
 */
public class ParticleEmitterList
{
    //ArrayList Fields
    public ParticleEmitter[] items = null;
    public int size = 0;
    public static ParticleEmitter[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ParticleEmitter[0];
    }

    public static ParticleEmitterList obtain()
    {
        return new ParticleEmitterList().reset();
    }



    //Point the backing array at the shared empty array
    public final ParticleEmitterList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(ParticleEmitter item) {
        // size == length covers the first add, where both are 0.
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            ParticleEmitter[] temp = new ParticleEmitter[desiredCapacity];
            // Entries keep their indices in the new array.
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new ParticleEmitter[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // Example: length 16 and minCapacity 17 gives 32.
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final ParticleEmitter get(int index) {
        return items[index];
    }


    public final int getSize() {
        // Returns the filled count, not the capacity.
        return size;
    }




}
