/*
 * Reads on-screen widgets from an effect layer as a seven-slot button state plus a four-way
 * direction. bind finds the widgets by name. applySettings takes a character and sets the widget
 * frames, the slot mask and which axes are usable. advance then updates each widget's fade flag
 * and samples widget presses every frame. Until applySettings has supplied a mask, refreshButtons
 * leaves every fade flag alone.
 */
package com.teltatra.input.state;

import com.teltatra.game.entity.Character;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.AnimatedElement;
import com.teltatra.game.entity.widget.ChainedElement;
import com.teltatra.game.entity.widget.EffectLayer;


public class ConfiguredInputState extends InputState {

    public EffectLayer bindings;

    public Widget jumpButton;
    public Widget specialButton;
    public Widget switchButton;
    public Widget summonButton;
    public Widget interactButton;
    public Widget pauseButton;
    public Widget leftButton;
    public Widget rightButton;
    public Widget upButton;
    public Widget downButton;
    /**
     * This is the character last passed to applySettings, and refreshButtons reads it to keep the
     * interact frame current.
     */
    public Character profile;
    public ButtonMask profileMask;
    /**
     * Set from the character's canFlip and canTurn, these gate the up/down and left/right widgets.
     */
    public boolean allowVertical;
    public boolean allowHorizontal;

    /**
     * Every slot and the state itself are enabled before binding, so a fresh instance reports
     * input as soon as its widgets are found.
     */
    public final ConfiguredInputState init(EffectLayer bindings) {
        super.enableAll();
        bind(bindings);
        return this;
    }

    // refresh the button enabled/disabled visual state
    public final void refreshButtons() {
        if (profileMask == null) return;

        if (jumpButton != null) {
            // A button fades in only when its slot is enabled, the whole state is enabled and the
            // character's mask allows that slot.
            jumpButton.fadeIn = buttonEnabled[0] && enabled && profileMask.isAllowed(0);
        }
        if (interactButton != null) {
            interactButton.fadeIn = buttonEnabled[1] && enabled && profileMask.isAllowed(1);
        }
        if (summonButton != null) {
            summonButton.fadeIn = buttonEnabled[2] && enabled && profileMask.isAllowed(2);
        }
        if (switchButton != null) {
            switchButton.fadeIn = buttonEnabled[3] && enabled && profileMask.isAllowed(3);
        }
        if (specialButton != null) {
            specialButton.fadeIn = buttonEnabled[5] && enabled && profileMask.isAllowed(5);
        }
        if (pauseButton != null) {
            pauseButton.fadeIn = buttonEnabled[6] && enabled && profileMask.isAllowed(6);
        }

        // Direction widgets ignore the slot flags and the mask. They follow only the axis
        // allowance and the enabled flag.
        if (leftButton != null) leftButton.fadeIn = allowHorizontal? enabled : false;
        if (rightButton != null) rightButton.fadeIn = allowHorizontal? enabled : false;
        if (upButton != null) upButton.fadeIn = allowVertical? enabled : false;
        if (downButton != null) downButton.fadeIn = allowVertical? enabled : false;

        // keep the interact button's frame in sync with the character (type 8 is a chained element)
        if (profile != null) {
            if (interactButton != null && interactButton.getTypeId() == 8) {
                ((ChainedElement) interactButton).setChainFrame(profile.scoreFor(1, 0));
            }
        }
    }

    @Override
    public void applySettings(Character character) {
        profile = character;
        // getDrawState supplies the ButtonMask that refreshButtons checks from now on.
        profileMask = character.getDrawState();
        // type 8 is a chained element, type 6 an animated element
        if (jumpButton != null) {
            if (jumpButton.getTypeId() == 8) {
                ((ChainedElement) jumpButton).setChainFrame(character.scoreFor(0, 0));
            }
        }
        if (summonButton != null) {
            if (summonButton.getTypeId() == 8) {
                ((ChainedElement) summonButton).setChainFrame(character.scoreFor(2, 0));
            }
        }
        if (interactButton != null) {
            if (interactButton.getTypeId() == 8) {
                ((ChainedElement) interactButton).setChainFrame(character.scoreFor(1, 0));
            }
        }
        if (specialButton != null) {
            // An animated widget takes two frames, from scoreFor with second argument 0 and then
            // 1. The chained widgets above take only the first.
            if (specialButton.getTypeId() == 6) {
                ((AnimatedElement) specialButton).setTargetFrames(
                        character.scoreFor(5, 0),
                        character.scoreFor(5, 1)
                );
            }
        }

        if (specialButton != null) {
            if (specialButton.getTypeId() == 6) {
                // A substring of the character's node name picks hover frame 1 or 2, and every
                // other name gets 0.
                if (String.valueOf(character.nodeName).contains("Inventor")) {
                    ((AnimatedElement) specialButton).setHoverFrame(1);
                } else if (String.valueOf(character.nodeName).contains("Snail")) {
                    ((AnimatedElement) specialButton).setHoverFrame(2);
                } else {
                    ((AnimatedElement) specialButton).setHoverFrame(0);
                }
            }
        }

        if (switchButton != null) {
            if (switchButton.getTypeId() == 6) {
                ((AnimatedElement) switchButton).setTargetFrames(
                        character.scoreFor(3, 0),
                        character.scoreFor(3, 1)
                );
            }
        }

        // These take effect the next time advance calls refreshButtons.
        allowVertical = character.canFlip();
        allowHorizontal = character.canTurn();

        super.applySettings(character);
    }

    @Override
    public void advance() {
        // super.advance copies last frame's presses into lastPressed before new ones are sampled,
        // and the just-pressed checks compare against those.
        super.advance();
        // Fades are refreshed before the enabled check, so a disabled state still hides its
        // widgets.
        refreshButtons();
        // While disabled, pressed keeps its last values (cleared if setEnabled(false) was used),
        // so lastPressed matches it and no edges fire.
        if (!enabled) return;

        // Slots follow the mapping refreshButtons uses: 0 jump, 1 interact, 2 summon, 3 switch, 5
        // special and 6 pause. Slot 4 is never written here.
        if (jumpButton != null) pressed[0] = jumpButton.isPressed();
        if (switchButton != null) pressed[3] = switchButton.isPressed();
        if (summonButton != null) pressed[2] = summonButton.isPressed();
        if (specialButton != null) pressed[5] = specialButton.isPressed();
        if (interactButton != null) pressed[1] = interactButton.isPressed();
        if (pauseButton != null) pressed[6] = pauseButton.isPressed();

        direction.set(0, 0);
        // Opposite widgets cancel, so holding left and right gives x of 0. The up widget lowers y
        // and the down widget raises it.
        if (leftButton != null && leftButton.isPressed()) direction.x -= 1;
        if (rightButton != null && rightButton.isPressed()) direction.x += 1;
        if (upButton != null && upButton.isPressed()) direction.y -= 1;
        if (downButton != null && downButton.isPressed()) direction.y += 1;
        magnitude = direction.length();
        // Diagonals are clamped to unit length. Left plus up gives (-1, -1) with length about
        // 1.414, which is scaled to about (-0.707, -0.707) with magnitude 1.
        if (magnitude > 1) {
            direction.scale(1f / magnitude);
            magnitude = 1;
        }
    }

    @Override
    public void bind(EffectLayer fx) {
        this.bindings = fx;
        // A lookup may find nothing. Every use in advance, applySettings and refreshButtons checks
        // for null first.
        jumpButton = fx.findChild("Jump", 0);
        specialButton = fx.findChild("SpecialAbility", 0);
        switchButton = fx.findChild("Switch", 0);
        summonButton = fx.findChild("Summon", 0);
        interactButton = fx.findChild("Interact", 0);
        pauseButton = fx.findChild("Pause", 0);
        leftButton = fx.findChild("Left", 0);
        rightButton = fx.findChild("Right", 0);
        upButton = fx.findChild("Up", 0);
        downButton = fx.findChild("Down", 0);
        EffectLayer.updateManager();
        // Only the four direction widgets are registered with the layer.
        EffectLayer.register(leftButton);
        EffectLayer.register(rightButton);
        EffectLayer.register(upButton);
        EffectLayer.register(downButton);
    }

    public static ConfiguredInputState create(EffectLayer fx) {
        return new ConfiguredInputState().init(fx);
    }
}
