/*
 * Array-backed list of ActionRecord references that grows by doubling. initEmpty must run before
 * create, because init starts every list on the shared zero-length emptyArray, which the first add
 * replaces.
 */
package com.teltatra.pool;

import com.teltatra.physics.sweep.ActionRecord;

/**
 * Growable array of action records.
 */
public class ObjectList {

    public int size;
    public ActionRecord[] items;
    public static ActionRecord[] emptyArray;

    /**
     * Nulls the used slots so cleared records can be collected; the capacity is kept.
     */
    public final void clear() {
        for (int i=0; i<this.size; ++i) {
            items[i] = null;
        }

        this.size = 0;
    }

    /**
     * Returns the new size, one past the index just written.
     */
    public final int add(ActionRecord value) {
        if (size == items.length) {
            ensureCapacity(size + 1);
        }

        items[size] = value;
        ++size;
        return size;
    }

    public final ActionRecord get(int id) {
        return items[id];
    }

    /**
     * Copies the first size items into a fresh array; a capacity of zero or less installs a new
     * four-slot array holding none of the old items.
     */
    public final void setCapacity(int capacity) {
        if (capacity != items.length) {
            if (capacity > 0) {
                ActionRecord[] bin = new ActionRecord[capacity];

                if(size > 0) {
                    for (int i = 0; i< size; ++i) {
                        bin[i] = items[i];
                    }
                }

                items = bin;
            } else {
                items = new ActionRecord[4];
            }
        }
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            // Doubling starts from 4 when empty, and minCapacity wins if larger: length 4 with
            // minCapacity 5 gives 8, with 20 gives 20.
            int newCapacity = items.length == 0? 4 : items.length * 2;

            setCapacity(newCapacity >= minCapacity ? newCapacity : minCapacity);
        }
    }

    public final int getSize() {
        return this.size;
    }

    public final ObjectList init() {
        this.items = emptyArray;
        return this;
    }

    public static ObjectList create() {
        return new ObjectList().init();
    }

    public static void initEmpty() {
        emptyArray = new ActionRecord[0];
    }

}
