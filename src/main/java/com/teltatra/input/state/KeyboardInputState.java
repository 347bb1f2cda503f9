/*
 * Each frame, turns held key codes, read through com.teltatra.pool.InputState.isHeld, into the
 * seven button slots and a clamped direction. This runs after the base advance has saved the
 * previous presses.
 */
package com.teltatra.input.state;



public class KeyboardInputState extends InputState {

    // key code for each button slot, -1 for none
    public int keyCodes[];

    public final KeyboardInputState initKeys() {
        enableAll();
        keyCodes = new int[] {
            1,
            65536,
            131072,
            32768,
            2048,
            2,
            2048
        };
        return this;
    }

    @Override
    public void advance() {
        super.advance();
        if (!enabled) return;

        direction.set(0, 0);
        // Codes 8 and 16 move x down and up, 32 lowers y and 64 raises it. Opposite keys cancel,
        // and a diagonal is scaled to length 1.
        if (com.teltatra.pool.InputState.isHeld(8)) direction.x -= 1;
        if (com.teltatra.pool.InputState.isHeld(16)) direction.x += 1;
        if (com.teltatra.pool.InputState.isHeld(32)) direction.y -= 1;
        if (com.teltatra.pool.InputState.isHeld(64)) direction.y += 1;
        magnitude = direction.length();
        if (magnitude > 1) {
            direction.scale(1f / magnitude);
            magnitude = 1;
        }

        for (int i = 0; i < keyCodes.length; i++) {
            // A code of -1 leaves that slot's pressed value untouched.
            if (keyCodes[i] != -1) {
                pressed[i] = com.teltatra.pool.InputState.isHeld(keyCodes[i]);
            }
        }

    }

    public static KeyboardInputState createKeyboard() {
        return new KeyboardInputState().initKeys();
    }
}
