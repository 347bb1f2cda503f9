/*
 * Growable list of Frame references that starts on the shared zero-length emptyArray and gets its
 * own array on the first add. initPool has to run before obtain, and clear empties the list in
 * place while keeping the allocated capacity.
 */
package com.teltatra.pool;

import com.teltatra.animation.frame.Frame;

/**
 * Collection to store pooled instances
 * of type: 'Frame'.
 */
public class FrameList
{
    //ArrayList Fields
    public Frame[] items = null;
    public int size = 0;
    public static Frame[] emptyArray;
    public static void initPool()
    {
        emptyArray = new Frame[0];
    }

    public static FrameList obtain()
    {
        return new FrameList().reset();
    }


    public final void clear() {
        // Stops at size because add fills only slots below it.
        for (int i = 0; i < size; i++)
            items[i] = null;

        size = 0;
    }

    //Point the backing array at the shared empty array
    public final FrameList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(Frame item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        // Returns the count after the insert.
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        // Returning early on equal length avoids copying into an array of the same size.
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            Frame[] temp = new Frame[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new Frame[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Length 0 takes 4 because doubling zero would stay zero.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final Frame get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
