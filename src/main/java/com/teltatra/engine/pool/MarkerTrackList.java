/*
 * A growable array of MarkerTrack references that starts with a zero-length array: the first add
 * allocates four slots and later overflows double, so a list that is never filled holds no
 * storage.
 */
package com.teltatra.engine.pool;

import com.teltatra.animation.frame.MarkerTrack;

/**
 * Collection to store pooled instances
 * of type: 'MarkerTrack'.
 */
public class MarkerTrackList
{
    //ArrayList Fields
    public MarkerTrack[] items = new MarkerTrack[0];
    public int size = 0;

    public static MarkerTrackList obtain()
    {
        return new MarkerTrackList();
    }

    public final int add(MarkerTrack item) {
        if (size == items.length) {
            // 0 to 4, then doubling.
            MarkerTrack[] temp = new MarkerTrack[items.length == 0 ? 4 : items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        // Returns the new size, one past the index the item went into, e.g. 1 after the first add.
        return size;
    }

    public final MarkerTrack get(int index) {
        return items[index];
    }

    public final int getSize() {
        return size;
    }
}
