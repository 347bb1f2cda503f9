/*
 * Append-only list of ParticleTrail references: initPool creates the shared zero-length
 * emptyArray, obtain hands out a list pointed at it, and add replaces that array with one of 4
 * slots, then doubles as needed.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.particle.trail.ParticleTrail;

/**
 * Collection to store pooled instances
 * of type: 'ParticleTrail'.
 */
public class ParticleTrailList
{
    //ArrayList Fields
    public ParticleTrail[] items = null;
    public int size = 0;
    public static ParticleTrail[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ParticleTrail[0];
    }

    public static ParticleTrailList obtain()
    {
        return new ParticleTrailList().reset();
    }



    //Point the backing array at the shared empty array
    public final ParticleTrailList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(ParticleTrail item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        // Runs after any growth, so items[size] is within bounds.
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        // Positive requests copy the filled prefix into a new array of exactly that length.
        if (desiredCapacity > 0) {
            ParticleTrail[] temp = new ParticleTrail[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new ParticleTrail[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // If doubling is not enough, the exact request wins: length 4 asked for 10 gives 10.
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final ParticleTrail get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
