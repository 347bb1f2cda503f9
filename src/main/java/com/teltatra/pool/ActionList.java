/*
 * Growable list of Action references that starts on a shared zero-length array. initPool must run
 * before obtain, since reset copies the static emptyArray into items and add reads items.length;
 * add then grows storage through ensureCapacity and setCapacity.
 */
package com.teltatra.pool;

import com.teltatra.a.b.d.b.action.Action;

/**
 * Collection to store and manage
 * pooled instances of type: 'Action'.
 */
public class ActionList
{
    //ArrayList Fields
    public Action[] items = null;
    public int size = 0;
    public static Action[] emptyArray;
    public static void initPool()
    {
        emptyArray = new Action[0];
    }

    public static ActionList obtain()
    {
        return new ActionList().reset();
    }



    //Point the backing array at the shared empty array
    public final ActionList reset()
    {
        // A zero-length array is never written, so every new list can share it until its first add
        // allocates a private one.
        items = emptyArray;
        return this;
    }



    public final int add(Action item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            Action[] temp = new Action[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new Action[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Grows to 4 from empty, else doubles: length 4 needing 5 becomes 8.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final void removeAt(int index) {
        // Shifts later entries left; with size 3, removeAt(0) moves slots 1 and 2 down and nulls
        // slot 2.
        --size;
        if (index < size)
            for (int i = index; i < size; i++)
                items[i] = items[i + 1];
        items[size] = null;
    }



    public final Action get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }
}
