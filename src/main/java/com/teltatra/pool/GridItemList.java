/*
 * Growable list of GridItem references: obtain points a fresh list at the shared emptyArray from
 * initPool, add appends and grows the array, and clear nulls the used slots and sets size to zero
 * so the same list and its capacity can be filled again.
 */
package com.teltatra.pool;

import com.teltatra.game.entity.query.GridItem;

/**
 * Collection to store pooled instances
 * of type: 'GridItem'.
 */
public class GridItemList
{
    //ArrayList Fields
    public GridItem[] items = null;
    public int size = 0;
    public static GridItem[] emptyArray;
    public static void initPool()
    {
        emptyArray = new GridItem[0];
    }

    public static GridItemList obtain()
    {
        return new GridItemList().reset();
    }


    public final void clear() {
        for (int i = 0; i < size; i++)
            items[i] = null;

        // Capacity is unchanged, so refilling up to the old size does not allocate.
        size = 0;
    }

    //Point the backing array at the shared empty array
    public final GridItemList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(GridItem item) {
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            GridItem[] temp = new GridItem[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new GridItem[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Without the zero case, doubling a length of 0 would stay 0.
            int target = items.length == 0 ? 4 : items.length << 1;
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final GridItem get(int index) {
        // The index is checked only against items.length by the array access.
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
