/*
 * A growable array of Particle references with ordered removal: add appends and doubles the array
 * when full, and removeAt closes the gap, so slots below size stay filled.
 */
package com.teltatra.engine.gfx;

import com.teltatra.ui.text.wave.Particle;

/**
 * Collection to store pooled instances
 * of type: 'Particle'.
 */
public class ParticleList
{
    public Particle[] items = null;
    public int size = 0;

    public static ParticleList obtain()
    {
        return new ParticleList().reset();
    }

    public final ParticleList reset()
    {
        items = new Particle[4];
        size = 0;
        return this;
    }

    public final int add(Particle item) {
        if (size == items.length) {
            Particle[] temp = new Particle[items.length << 1];
            for (int i = 0; i < size; i++)
                temp[i] = items[i];
            items = temp;
        }
        items[size] = item;
        size += 1;
        return size;
    }

    public final Particle get(int index) {
        return items[index];
    }

    public final int size() {
        return size;
    }

    /**
     * Later items move down one slot, keeping their order.
     */
    public final void removeAt(int index) {
        // The index must be below size; size drops first, so the loop stops at the last item.
        // Example: size 3 and removeAt(0) move items 1 and 2 into slots 0 and 1.
        size -= 1;
        for (int i = index; i < size; i++)
            items[i] = items[i + 1];
        // Clears the slot the last item left, so the array keeps no second reference to it.
        items[size] = null;
    }
}
