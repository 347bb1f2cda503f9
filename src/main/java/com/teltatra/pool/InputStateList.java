/*
 * Append-only list of InputState references that starts on the shared zero-length emptyArray made
 * by initPool and switches to a private array on its first add.
 */
package com.teltatra.pool;

import com.teltatra.input.state.InputState;

/**
 * Collection to store pooled instances
 * of type: 'InputState'.
 */
public class InputStateList
{
    //ArrayList Fields
    public InputState[] items = null;
    public int size = 0;
    public static InputState[] emptyArray;
    public static void initPool()
    {
        emptyArray = new InputState[0];
    }

    public static InputStateList obtain()
    {
        return new InputStateList().reset();
    }



    //Point the backing array at the shared empty array
    public final InputStateList reset()
    {
        items = emptyArray;
        return this;
    }



    public final int add(InputState item) {
        // Growth happens only when every slot is taken, so most adds just store and increment.
        if (size == items.length)
            ensureCapacity(size + 1);
        items[size] = item;
        size += 1;
        return size;
    }

    public final void setCapacity(int desiredCapacity) {
        if (desiredCapacity == items.length) return;
        if (desiredCapacity > 0) {
            InputState[] temp = new InputState[desiredCapacity];
            if (size > 0)
                for(int i = 0; i < size; i++)
                    temp[i] = items[i];
            items = temp;
        }
        else
            items = new InputState[4];
    }

    public final void ensureCapacity(int minCapacity) {
        if (items.length < minCapacity) {
            int target = items.length == 0 ? 4 : items.length << 1;
            // Takes the larger of the doubled length and the request: length 4 asked for 3 never
            // gets here, and asked for 5 gets 8.
            setCapacity(target >= minCapacity ? target : minCapacity);
        }
    }


    public final InputState get(int index) {
        return items[index];
    }


    public final int getSize() {
        return size;
    }




}
