/*
 * Static bit-mask snapshot of keys and buttons for the current and previous frame, plus bits
 * queued as pending. The key queries compare the two frames to report held, pressed or released.
 */
package com.teltatra.pool;

/**
 * Provides a constant snapshot representation of the current and prior state of
 * input buttons.
 */
public class InputState {

    public static int heldButtons;
    public static int prevHeldButtons;
    public static int pendingButtons;
    public static int heldKeys;
    public static int prevHeldKeys;
    public static int pendingKeys;
    public static int extraFlags;

    public static boolean isHeld(int flags) {
        return (heldKeys & flags) != 0;
    }

    /**
     * With multi-bit flags any overlap counts: held 0b01 and prev 0b11 with flags 0b11 is not
     * released, since one bit is still held.
     */
    public static boolean isReleased(int flags) {
        return (heldKeys & flags) == 0 && (prevHeldKeys & flags) != 0;
    }

    public static boolean isPressed(int flags) {
        return (heldKeys & flags) != 0 && (prevHeldKeys & flags) == 0;
    }

    /**
     * Clears the current, prior and pending buttons held.
     */
    public static void reset() {
        heldKeys = 0;
        prevHeldKeys = 0;
        pendingKeys = 0;

        heldButtons = 0;
        prevHeldButtons = 0;
        pendingButtons = 0;
    }

    /**
     * Pending bits are merged once and then cleared, so a queued press shows as held for a single
     * frame.
     */
    public static void advance(int keys, int buttons) {
        prevHeldKeys = heldKeys;
        heldKeys = keys | pendingKeys;
        prevHeldButtons = heldButtons;
        heldButtons = buttons | pendingButtons;
        pendingKeys = 0;
        pendingButtons = 0;
    }

}
