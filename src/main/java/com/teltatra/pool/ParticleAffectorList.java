/*
 * Growable list of ParticleAffector references, created by obtain on the shared zero-length
 * emptyArray that initPool allocates; add grows the backing array through ensureCapacity, which
 * picks a size, and setCapacity, which copies the filled prefix into it.
 */
package com.teltatra.pool;

import com.teltatra.particle.ParticleAffector;

/**
 * Collection to store pooled instances
 * of type: 'ParticleAffector'.
 */
public class ParticleAffectorList
{
    //ArrayList Fields
    public ParticleAffector[] items = null;
    public int size = 0;
    public static ParticleAffector[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ParticleAffector[0];
    }

    public static ParticleAffectorList obtain()
    {
        return new ParticleAffectorList().reset();
    }



    //Point the backing array at the shared empty array
    public final ParticleAffectorList reset()
    {
        // Calling obtain before initPool leaves items null, and the next add throws a
        // NullPointerException at items.length.
        items = emptyArray;
        return this;
    }



    public final int add(ParticleAffector item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            ParticleAffector[] temp = new ParticleAffector[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            // Swapping in temp drops the old array; other lists sharing emptyArray keep theirs.
            items = temp;
        }
        else
            items = new ParticleAffector[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Example: from empty, minCapacity 1 gives 4; from 4, minCapacity 5 gives 8.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final ParticleAffector get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
