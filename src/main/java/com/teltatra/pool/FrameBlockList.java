/*
 * Append-only list of FrameBlock references: obtain starts it on the shared zero-length
 * emptyArray, which initPool must create first, and add grows it through ensureCapacity and
 * setCapacity.
 */
package com.teltatra.pool;

import com.teltatra.engine.runtime.core.frame.FrameBlock;

/**
 * Collection to store pooled instances
 * of type: 'FrameBlock'.
 */
public class FrameBlockList
{
    //ArrayList Fields
    public FrameBlock[] items = null;
    public int size = 0;
    public static FrameBlock[] emptyArray;
    public static void initPool()
    {
        emptyArray = new FrameBlock[0];
    }

    public static FrameBlockList obtain()
    {
        return new FrameBlockList().reset();
    }



    //Point the backing array at the shared empty array
    public final FrameBlockList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(FrameBlock item) {
        // When full, asks for one more slot; ensureCapacity rounds that up to 4 or to double the
        // length.
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            FrameBlock[] temp = new FrameBlock[desiredCapacity];
            // Copies only the size filled slots, so desiredCapacity must be at least size for temp
            // to hold them.
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new FrameBlock[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    /**
     * The index is bounds-checked against the array length by the array access, not against size.
     */
    public final FrameBlock get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
