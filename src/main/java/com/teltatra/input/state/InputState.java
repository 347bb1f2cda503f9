/*
 * Holds one frame of input for seven button slots, plus a direction vector and its magnitude.
 * Subclasses call advance first, which moves this frame's presses into lastPressed, and then write
 * new presses. The just-pressed and just-released checks therefore compare consecutive frames. A
 * state starts disabled with all slots off unless it is built through create or enableAll.
 */
package com.teltatra.input.state;

import com.teltatra.game.entity.Character;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.widget.EffectLayer;

public class InputState {

    public Vec2 direction = Vec2.zero();
    public float magnitude;

    /**
     * Indexed by slot id 0 to 6. Any other id throws ArrayIndexOutOfBoundsException in every
     * accessor.
     */
    public boolean pressed[] = new boolean[7];
    public boolean lastPressed[] = new boolean[7];
    public boolean buttonEnabled[] = new boolean[7];
    public boolean enabled;

    public static InputState create() {
        return new InputState().enableAll();
    }

    public final InputState enableAll() {
        enabled = true;
        for (int i = 0; i < buttonEnabled.length; i++) buttonEnabled[i] = true;
        return this;
    }

    public void applySettings(Character character) {}

    public void enableButton(int id) {
        buttonEnabled[id] = true;
    }

    public void disableButton(int id) {
        buttonEnabled[id] = false;
    }

    public final boolean isButtonAllowed(int id) {
        return buttonEnabled[id] && enabled;
    }

    /**
     * Both arrays are cleared together, so no press or release edge appears on the next frame.
     */
    public void reset() {
        direction.set(0, 0);
        magnitude = 0;
        for (int i = 0; i < 7; i++) pressed[i] = lastPressed[i] = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also clears the input, so nothing stays held while the state is off.
        if (!enabled) reset();
    }

    public void advance() {
        for (int i = 0; i < pressed.length; i++) lastPressed[i] = pressed[i];
    }

    public void bind(EffectLayer layer) {}

    public boolean isJustPressed(int id, ButtonMask mask) {
        if (mask != null && !mask.isAllowed(id)) return false;
        // A null mask skips the mask check. Unlike the two checks below, this one ignores
        // buttonEnabled.
        return pressed[id] == true && lastPressed[id] == false;
    }

    public boolean isJustReleased(int id, ButtonMask mask) {
        if (mask != null && !mask.isAllowed(id)) return false;
        // This fires once, on the first false frame after a true one, and only if the slot is
        // still enabled.
        return pressed[id] == false && lastPressed[id] == true && buttonEnabled[id];
    }

    public boolean isJustPressedEnabled(int id, ButtonMask mask) {
        if (mask != null && !mask.isAllowed(id)) return false;
        return pressed[id] == true && lastPressed[id] == false && buttonEnabled[id];
    }

    public final float getMagnitude() {
        return magnitude;
    }

    public final float setMagnitude(float magnitude) {
        this.magnitude = magnitude;
        return this.magnitude;
    }

    public final Vec2 getDirection() {
        return direction;
    }

    public final boolean isPressed(int id) {
        return pressed[id];
    }

    public void copyFrom(InputState other) {
        // A null source acts like reset instead of throwing.
        if (other == null) {
            reset();
            return;
        }
        direction.copyFrom(other.direction);
        magnitude = other.magnitude;
        for (int i = 0; i < 7; i++) {
            pressed[i] = other.pressed[i];
            lastPressed[i] = other.lastPressed[i];
            buttonEnabled[i] = other.buttonEnabled[i];
        }
    }

}
