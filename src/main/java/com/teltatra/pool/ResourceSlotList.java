/*
 * List of ResourceSlot references supporting append and removal by index over a growable array.
 * obtain starts it on the shared zero-length emptyArray from initPool; add grows storage through
 * ensureCapacity and setCapacity, and removeAt shifts later entries left so filled slots stay
 * contiguous.
 */
package com.teltatra.pool;

import com.teltatra.loading.ResourceSlot;

/**
 * Collection to store and manage
 * pooled instances of type: 'ResourceSlot'.
 */
public class ResourceSlotList
{
    //ArrayList Fields
    public ResourceSlot[] items = null;
    public int size = 0;
    public static ResourceSlot[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ResourceSlot[0];
    }

    public static ResourceSlotList obtain()
    {
        return new ResourceSlotList().reset();
    }



    //Point the backing array at the shared empty array
    public final ResourceSlotList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(ResourceSlot item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            ResourceSlot[] temp = new ResourceSlot[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new ResourceSlot[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Example: length 0 needing 1 gives 4; length 8 needing 9 gives 16.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final void removeAt(int index) {
        --size;
        // Removing the last entry needs no shift; only its slot is nulled.
        if (index < size)
            for (int i = index; i < size; i++)
                items[i] = items[i + 1];
        // Nulling the vacated slot stops the array from keeping a duplicate reference to the moved
        // entry.
        items[size] = null;
    }



    public final ResourceSlot get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
