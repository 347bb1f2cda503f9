/*
 * Append-only list of FrameEntry references whose items array begins as the shared emptyArray set
 * by initPool and is replaced by larger arrays as add fills it.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.frame.FrameEntry;

/**
 * Collection to store pooled instances
 * of type: 'FrameEntry'.
 */
public class FrameEntryList
{
    //ArrayList Fields
    public FrameEntry[] items = null;
    public int size = 0;
    public static FrameEntry[] emptyArray;
    public static void initPool()
    {
        emptyArray = new FrameEntry[0];
    }

    public static FrameEntryList obtain()
    {
        return new FrameEntryList().reset();
    }



    //Point the backing array at the shared empty array
    public final FrameEntryList reset()
    {
        // Only the array reference changes; size is left as it was.
        items = emptyArray;
        return this;
    }



    public final int add(FrameEntry item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        // Returns the new size, one more than the index just written.
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            FrameEntry[] temp = new FrameEntry[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new FrameEntry[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // First growth from empty gives 4; later growth doubles, so adds 5 and 9 resize to 8
            // and 16.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final FrameEntry get(int index) {
        return items[index];
    }


    /**
     * Counts filled slots, which can be fewer than items.length.
     */
    public final int getSize() {
        return size;
    }




}
