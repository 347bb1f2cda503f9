/*
 * Growable list of SpawnPoint references with append and removal by index. initPool must create
 * the shared zero-length emptyArray before obtain, because add reads items.length; removeAt keeps
 * entries packed at indices 0 to size - 1 by shifting.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.particle.spawn.SpawnPoint;

/**
 * Collection to store pooled instances
 * of type: 'SpawnPoint'.
 */
public class SpawnPointList
{
    //ArrayList Fields
    public SpawnPoint[] items = null;
    public int size = 0;
    public static SpawnPoint[] emptyArray;
    public static void initPool()
    {
        emptyArray = new SpawnPoint[0];
    }

    public static SpawnPointList obtain()
    {
        return new SpawnPointList().reset();
    }



    //Point the backing array at the shared empty array
    public final SpawnPointList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(SpawnPoint item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        // Returns the size after the insert rather than the index used.
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            SpawnPoint[] temp = new SpawnPoint[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new SpawnPoint[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final void removeAt(int index) {
        // Decrementing first makes size the index of the slot that is vacated. Example: size 2,
        // removeAt(0) moves slot 1 to 0 and nulls slot 1.
        --size;
        if (index < size)
            for (int i = index; i < size; i++)
                items[i] = items[i + 1];
        items[size] = null;
    }



    public final SpawnPoint get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }
}
