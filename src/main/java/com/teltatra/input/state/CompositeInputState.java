/*
 * Fans one input state out over a list of child states. Setting, binding, enable, copy and reset
 * calls are forwarded to the children. advance merges them back: a button counts as pressed if any
 * child has it pressed, and the direction comes from the child with the largest magnitude.
 * initChildren must run before any other call, since every forwarding method walks the children.
 */
package com.teltatra.input.state;

import com.teltatra.game.entity.Character;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.pool.InputStateList;

public class CompositeInputState extends InputState {

    public InputStateList children;

    public final CompositeInputState initChildren() {
        enableAll();
        children = InputStateList.obtain();
        return this;
    }

    public final void addChild(InputState state) {
        children.add(state);
    }

    @Override
    public void applySettings(Character character) {
        // Only the children receive the settings, and the base applySettings is not called.
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.applySettings(character);
        }
    }

    @Override
    public void enableButton(int id) {
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.enableButton(id);
        }
        super.enableButton(id);
    }

    @Override
    public void disableButton(int id) {
        buttonEnabled[id] = false;
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.disableButton(id);
        }
        super.disableButton(id);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.setEnabled(enabled);
        }
    }

    @Override
    public void copyFrom(InputState other) {
        // The copy goes to the children only. This object's own pressed, direction and magnitude
        // are rebuilt on the next advance.
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.copyFrom(other);
        }
    }

    @Override
    public void bind(EffectLayer layer) {
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.bind(layer);
        }
        super.bind(layer);
    }

    @Override
    public void reset() {
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.reset();
        }
        super.reset();
    }

    @Override
    public void advance() {
        // The merged presses from the last frame are saved into lastPressed before being cleared,
        // so this state's own just-pressed checks still compare consecutive frames.
        super.advance();
        for (int i = 0; i < pressed.length; i++) pressed[i] = false;
        int strongestIndex = -1;
        float strongestMagnitude = 0f;
        for (int i = 0; i < children.getSize(); i++) {
            InputState state = children.get(i);
            state.advance();
            for (int b = 0; b < pressed.length; b++) {
                if (state.isPressed(b))
                    pressed[b] = true;
            }
            // Because the comparison is strict and starts from 0, a child needs a positive
            // magnitude to win, and a tie keeps the earlier child. For magnitudes 0.5 and 1, the
            // second child's direction is copied and the magnitude becomes 1.
            if (state.getMagnitude() > strongestMagnitude) {
                strongestMagnitude = state.getMagnitude();
                strongestIndex = i;
            }
        }
        if (strongestIndex >= 0) {
            magnitude = strongestMagnitude;
            direction.copyFrom(children.get(strongestIndex).getDirection());
        } else {
            // No child had a positive magnitude, so the direction reads as centred.
            magnitude = 0f;
            direction.set(0f, 0f);
        }
    }

    public static CompositeInputState createComposite() {
        return new CompositeInputState().initChildren();
    }
}
