/*
 * Holds one allow flag per button slot. create() starts with all seven allowed, and InputState's
 * edge checks return false for any slot set false here.
 */
package com.teltatra.input.state;

public class ButtonMask {

    /**
     * All flags are false until enableAll runs.
     */
    public boolean mask[] = new boolean[7];

    public final ButtonMask enableAll() {
        for (int i = 0; i < mask.length; i++) mask[i] = true;
        return this;
    }

    public final boolean isAllowed(int id) {
        return mask[id];
    }
    
    public final void setAllowed(int id, boolean n) {
        mask[id] = n;
    }

    public static ButtonMask create() {
        return new ButtonMask().enableAll();
    }

}
