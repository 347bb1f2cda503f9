/*
 * Growable list of PersistableEntry references. initPool must set the shared zero-length
 * emptyArray before obtain, and add then moves each list onto its own array via ensureCapacity and
 * setCapacity, which keep the first size entries in place.
 */
package com.teltatra.pool;

import com.teltatra.loading.PersistableEntry;

/**
 * Collection to store pooled instances
 * of type: 'PersistableEntry'.
 */
public class PersistableEntryList
{
    //ArrayList Fields
    public PersistableEntry[] items = null;
    public int size = 0;
    public static PersistableEntry[] emptyArray;
    public static void initPool()
    {
        emptyArray = new PersistableEntry[0];
    }

    public static PersistableEntryList obtain()
    {
        return new PersistableEntryList().reset();
    }



    //Point the backing array at the shared empty array
    public final PersistableEntryList reset()
    {
        // Swaps the array reference only; size is not touched.
        items = emptyArray;
        return this;
    }



    public final int add(PersistableEntry item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        // Example: the third add returns 3.
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            PersistableEntry[] temp = new PersistableEntry[desiredCapacity];
            // Allocating and copying make each growth linear in size, which the doubling keeps
            // rare.
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new PersistableEntry[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final PersistableEntry get(int index) {
        // Reads the array slot directly, so only items.length bounds the index.
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
