/*
 * A growable array of TimedMarker references: obtain returns an empty list with no storage, add
 * grows it to four on first use and doubles after that, and get and getSize read it.
 */
package com.teltatra.engine.pool;

import com.teltatra.animation.frame.TimedMarker;

/**
 * Collection to store pooled instances
 * of type: 'TimedMarker'.
 */
public class TimedMarkerList
{
    //ArrayList Fields
    public TimedMarker[] items = new TimedMarker[0];
    public int size = 0;

    public static TimedMarkerList obtain()
    {
        return new TimedMarkerList();
    }

    public final int add(TimedMarker item) {
        if (size == items.length) {
            // 0 to 4, then doubling.
            TimedMarker[] temp = new TimedMarker[items.length == 0 ? 4 : items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        // The item's index is size before the add; the returned count is one more.
        items[size] = item;
        size += 1;
        return size;
    }

    public final TimedMarker get(int index) {
        return items[index];
    }

    public final int getSize() {
        return size;
    }
}
