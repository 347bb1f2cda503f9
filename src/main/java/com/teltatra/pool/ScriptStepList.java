/*
 * Append-only list of ScriptStep references backed by an array that starts as the shared
 * zero-length emptyArray from initPool and is replaced as add needs room.
 */
package com.teltatra.pool;

import com.teltatra.app.core.game.menus.script.ScriptStep;

/**
 * Collection to store and manage
 * pooled instances of type: 'ScriptStep'.
 */
public class ScriptStepList
{
    //ArrayList Fields
    public ScriptStep[] items = null;
    public int size = 0;
    public static ScriptStep[] emptyArray;
    public static void initPool()
    {
        emptyArray = new ScriptStep[0];
    }

    public static ScriptStepList obtain()
    {
        return new ScriptStepList().reset();
    }



    //Point the backing array at the shared empty array
    public final ScriptStepList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(ScriptStep item) {
        // Asks for exactly one more slot; ensureCapacity decides how much to add.
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            ScriptStep[] temp = new ScriptStep[desiredCapacity];
            // The copy loop writes indices up to size - 1, so desiredCapacity must not be below
            // size.
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new ScriptStep[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // Example: length 2 needing 3 doubles to 4.
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }

    public final ScriptStep get(int index) {
        return items[index];
    }


    public final int getSize() {
        // Number of filled slots, starting at 0 for a new list.
        return size;
    }




}
