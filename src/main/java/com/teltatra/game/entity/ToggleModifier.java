/*
 * Holds a two-state switch and its listeners for subclasses that animate between the two states.
 * attachTo sets toggled from startActive, puts progress at the matching end (0 when toggled, 1
 * when not), builds the easing and hands the scene to each listener. Actions set or flip the state
 * through bindListener and fire toggleListener. When the action is not enabled, fireTransition
 * skips the animation by snapping progress to its end and firing the end listeners at once. The
 * serialized settings are the four listeners, startActive and the easing pair, while attachTo
 * rebuilds toggled, progress, firstFrame and easing.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.animation.Easing;
import com.teltatra.net.message.EnabledFlag;
import com.teltatra.net.message.FlagPair;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ToggleModifier extends PathNode {
    public Listener activeListener;
    public Listener inactiveListener;
    public Listener toggleListener;
    public Listener finishListener;
    public boolean startActive;
    public int easeMode;
    public float easeStrength;

    // Not serialized
    public boolean toggled;
    public float progress;
    public boolean firstFrame;
    public Easing easing;

    public static ToggleModifier create() {
        return new ToggleModifier().init();
    }

    /**
     * Snaps to the end of the current state: toggled gives progress 0, and untoggled gives 1.
     * finishListener fires before the state listener. firstFrame lets a subclass update that
     * checks it, as FlipModifier's does, apply the pose again.
     */
    public final void fireTransition() {
        progress = toggled ? 0.0f : 1.0f;

        if (finishListener != null) {
            finishListener.apply(this, null);
        }

        if (toggled) {
            if (activeListener != null) {
                activeListener.apply(this, null);
            }
        } else {
            if (inactiveListener != null) {
                inactiveListener.apply(this, null);
            }
        }
        firstFrame = true;
    }

    /**
     * Declared final, so subclasses such as FlipModifier add their own init that calls this one.
     */
    public final ToggleModifier init() {
        initDefaults();

        activeListener = null;
        inactiveListener = null;
        startActive = false;

        toggleListener = null;
        finishListener = null;

        easeMode = 0;
        easeStrength = 0.0f;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 context) {
        // A class-3 action sets the state to its flagged value, and nothing fires when the state
        // already matches.
        if (action.isClass(3)) {
            FlagPair m = (FlagPair)action;
            if (toggled != m.flagged) {
                toggled = m.flagged;
                if (toggleListener != null) {
                    toggleListener.apply(this, null);
                }
                // When enabled is false, the change takes effect at once through fireTransition.
                if (!m.enabled) {
                    fireTransition();
                }
            }
        } else if (action.isClass(4)) {
            // A class-4 action always flips the state, so two in a row return it to where it
            // started.
            toggled = !toggled;
            if (toggleListener != null) {
                toggleListener.apply(this, null);
            }
            if (!((EnabledFlag)action).enabled) {
                fireTransition();
            }
        }
        // Every action, whether handled here or not, is passed on to the base class.
        super.bindListener(action, context);
    }

    @Override
    public void attachTo(GameScene gameScene, SceneNode layer) {
        firstFrame = true;

        toggled = startActive;

        // progress starts at the end that matches the state, so attach begins from a settled pose
        // rather than partway through a transition.
        progress = toggled ? 0.0f : 1.0f;

        easing = Easing.createEasing(easeMode, easeStrength);

        // Each listener that is set receives the scene, and any of them may be absent.
        if (inactiveListener != null) {
            inactiveListener.visit(gameScene);
        }
        if (activeListener != null) {
            activeListener.visit(gameScene);
        }

        if (toggleListener != null) {
            toggleListener.visit(gameScene);
        }

        if (finishListener != null) {
            finishListener.visit(gameScene);
        }

        super.attachTo(gameScene, layer);
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -31560 /* 33976 */: {
                    activeListener = (Listener)reader.readObject();
                }
                break;
            case 18326 /* 18326 */: {
                    inactiveListener = (Listener)reader.readObject();
                }
                break;
            case -21256 /* 44280 */: {
                    startActive = reader.readBool();
                }
                break;
            case -19915 /* 45621 */: {
                    toggleListener = (Listener)reader.readObject();
                }
                break;
            case 13245 /* 13245 */: {
                    finishListener = (Listener)reader.readObject();
                }
                break;
            case 18492 /* 18492 */: {
                    easeMode = reader.readInt();
                }
                break;
            case 21311 /* 21311 */: {
                    easeStrength = reader.readFloat();
                }
                break;
            default: {
                super.readField(reader, tag);
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1198385153);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (activeListener != null) {
            writer.writeTag((short)-31560);
            writer.writeObject(activeListener);
        }
        if (inactiveListener != null) {
            writer.writeTag((short)18326);
            writer.writeObject(inactiveListener);
        }
        // startActive is written only when it is true, since false is its init default.
        if (startActive) {
            writer.writeTag((short)-21256);
            writer.writeBool(startActive);
        }
        if (toggleListener != null) {
            writer.writeTag((short)-19915);
            writer.writeObject(toggleListener);
        }
        if (finishListener != null) {
            writer.writeTag((short)13245);
            writer.writeObject(finishListener);
        }
        if (easeMode != 0) {
            writer.writeTag((short)18492);
            writer.writeInt(easeMode);
        }
        if (easeStrength != 0.0f) {
            writer.writeTag((short)21311);
            writer.writeFloat(easeStrength);
        }
    }

    @Override
    public void prefixName(String base) {
        if (inactiveListener != null) {
            inactiveListener.setTag(base);
        }
        if (activeListener != null) {
            activeListener.setTag(base);
        }
        if (toggleListener != null) {
            toggleListener.setTag(base);
        }
        if (finishListener != null) {
            finishListener.setTag(base);
        }
        super.prefixName(base);
    }

    @Override
    public boolean isKindOf(int query) {
        if (query == 24)
            return true;

        return super.isKindOf(query);
    }

    @Override
    public int getClassId() {
        return 24;
    }

    @Override
    public int fieldCount() {
        // Counts under the same conditions as writeFields, because writeHeader writes this count
        // ahead of the fields.
        int count = super.fieldCount();
        if (activeListener != null) {
            count++;
        }
        if (inactiveListener != null) {
            count++;
        }
        if (startActive) {
            count++;
        }
        if (toggleListener != null) {
            count++;
        }
        if (finishListener != null) {
            count++;
        }
        if (easeMode != 0) {
            count++;
        }
        if (easeStrength != 0.0f) {
            count++;
        }
        return count;
    }
}
