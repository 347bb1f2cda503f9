/*
 * Growable list of Widget references that starts on the shared zero-length emptyArray from
 * initPool. add appends and grows the array, set overwrites a slot in place, and clear drops the
 * references and sets size to 0 while keeping capacity, whereas reset returns the list to the
 * shared empty array.
 */
package com.teltatra.pool;

import com.teltatra.scene.sprite.Widget;

/**
 * Collection to store pooled instances
 * of type: 'Widget'.
 */
public class WidgetList
{
    //ArrayList Fields
    public Widget[] items = null;
    public int size = 0;
    public static Widget[] emptyArray;
    public static void initPool()
    {
        emptyArray = new Widget[0];
    }

    public static WidgetList obtain()
    {
        return new WidgetList().reset();
    }


    public final void clear() {
        // Only filled slots are cleared; capacity stays for later adds.
        for (int i = 0; i < size; i++)
            items[i] = null;

        size = 0;
    }

    //Point the backing array at the shared empty array
    public final WidgetList reset()
    {
        items = emptyArray;
        return this;
    }


    public final Widget set(Widget item, int index) {
        // Does not change size, so an item written at or past size is not counted by getSize.
        items[index] = item;
        return item;
    }


    public final int add(Widget item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            Widget[] temp = new Widget[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new Widget[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // Example: from 4, minCapacity 5 gives 8.
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final Widget get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
