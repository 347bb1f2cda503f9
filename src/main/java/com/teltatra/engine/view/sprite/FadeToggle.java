/*
 * Moves a progress value between 0 and 1 toward one end and copies it into a sprite effect's
 * progress. onAttach creates that effect and a gate trigger that starts disabled. setForward
 * changes direction, fires onForward or onBackward and enables the gate. bindTiming then steps
 * progress by speed times the frame delta until it clamps at 1 or 0, disables the gate and fires
 * onFull or onEmpty. Packets in bindListener either snap progress to an end or start a transition
 * through setForward, and the net methods carry only fields that differ from the defaults set in
 * resetFadeToggle.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.effect2.Entity;
import com.teltatra.effect2.SpriteEffect;
import com.teltatra.net.message.HiddenFlagPacket;
import com.teltatra.net.message.MutedFlagPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.stream.gate.InvertingGate;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FadeToggle extends TriggerBase {

    /**
     * Direction of travel: true moves progress toward 1, false toward 0.
     */
    public boolean     forward;
    /**
     * Kept within [0, 1] by the clamps in bindTiming and by the snaps in bindListener.
     */
    public float       progress;
    public Entity      sprite;
    /**
     * Gate created in onAttach and set to null in onDetach, so setForward and bindListener need
     * the node to be attached.
     */
    public Trigger     behavior;
    
    /**
     * Progress units per unit of timer delta; at 1, a full sweep from 0 to 1 takes one unit of
     * accumulated delta.
     */
    public float       speed;
    public boolean     tinted;
    public boolean     startVisible;
    
    public Listener    onForward;
    public Listener    onBackward;
    public Listener    onFull;
    public Listener    onEmpty;

    public static FadeToggle create() {
        return new FadeToggle().resetFadeToggle();
    }

    /**
     * The values set here are the defaults that fieldCount and writeFields leave out, so a default
     * changed here must also change in those two methods.
     */
    public final FadeToggle resetFadeToggle() {
        reset();

        onForward = null;
        onBackward = null;
        onFull = null;
        onEmpty = null;
        speed = 1;
        tinted = false;
        startVisible = true;

        return this;
    }

    @Override
    public void bindTiming(Timing timer) {

        if(forward) {
            // Example: speed 2 and delta 0.25 add 0.5, so progress goes from 0.6 to 1.1 and is
            // clamped to 1 below.
            progress += speed * timer.getDelta();
            if(progress >= 1) {
                progress = 1;
                // The gate is disabled before onFull runs, so a callback that calls
                // setForward(false) re-enables it and that enable is not undone.
                behavior.setEnabled(false);
                if(onFull != null)
                    onFull.apply(this, null);
            }
        }else {
            progress -= speed * timer.getDelta();
            if(progress <= 0) {
                progress = 0;
                behavior.setEnabled(false);
                if(onEmpty != null)
                    onEmpty.apply(this, null);
            }
        }

        // sprite stays null until onAttach registers the effect.
        if(sprite != null)
            sprite.progress = progress;
    }

    @Override
    public void bindListener(Action action, Animation2 timeline) {
        // The muted flag snaps progress straight to 1 or 0, copies it to the sprite and leaves the
        // gate disabled, without any of the four callbacks.
        if(action.isClass(9)) {
            if(((MutedFlagPacket)action).muted) {
                forward = true;
                progress = 1.0f;
            }else {
                forward = false;
                progress = 0.0f;
            }
            sprite.progress = progress;
            behavior.setEnabled(false);
        }else if(action.isClass(10)) {
            // The hidden flag animates instead: setForward fires the direction callback and lets
            // bindTiming carry progress to the end.
            setForward(((HiddenFlagPacket)action).hidden);
        }
    }

    @Override
    public void onAttach(GameScene scene) {
        // tinted picks the colour argument for the effect, 0xffffff when set and 0 otherwise.
        sprite = scene.registerObject(SpriteEffect.create(tinted ? 0xffffff : 0));
        behavior = InvertingGate.create(this, startVisible);
        // Starts disabled, so nothing animates until the first setForward that changes direction.
        behavior.setEnabled(false);
        scene.addTrigger(behavior);

        if(onBackward != null)
            onBackward.visit(scene);
        if(onForward != null)
            onForward.visit(scene);
        if(onEmpty != null)
            onEmpty.visit(scene);
        if(onFull != null)
            onFull.visit(scene);
    }

    @Override
    public void onDetach(GameScene scene, boolean livePlay) {
        // Disables the gate before dropping the reference, so it does not stay enabled in the
        // scene after detach.
        if(behavior != null)
            behavior.setEnabled(false);
        behavior = null;

        if(onBackward != null)
            onBackward.setVisible(livePlay);
        if(onForward != null)
            onForward.setVisible(livePlay);
        if(onEmpty != null)
            onEmpty.setVisible(livePlay);
        if(onFull != null)
            onFull.setVisible(livePlay);
    }
    
    //
    // Net support ...
    //
    @Override
    public void writeHeader(Writer out) {
        // Header is a fixed int identifier, then the field count, then the tagged fields; the
        // count must equal the number of tags writeFields emits.
        out.writeInt(-1425180541);
        out.writeInt(fieldCount());
        writeFields(out);
    }
    @Override
    public void readField(Reader in, short h) {
        // Each tag here matches one written in writeFields; unknown tags go to the superclass so
        // its own fields are restored too.
        switch(h) {
            case 25006:
                tinted = in.readBool();
                break;
            case 5297:
                onForward = (Listener)in.readObject();
                break;
            case -18249:
                onBackward = (Listener)in.readObject();
                break;
            case 13747:
                onFull = (Listener)in.readObject();
                break;
            case 24343:
                onEmpty = (Listener)in.readObject();
                break;
            case 7957:
                speed = in.readFloat();
                break;
            case -27327:
                startVisible = in.readBool();
                break;
            default:
                super.readField(in, h);
                break;
        }
    }
    public final void setForward(boolean v) {
        // Does nothing when the direction is unchanged, so repeated calls neither refire callbacks
        // nor re-enable a finished gate.
        if(forward != v) {
            forward = v;
            if(forward) {
                if(onForward != null)
                    onForward.apply(this, null);
            }else {
                if(onBackward != null)
                    onBackward.apply(this, null);
            }
            behavior.setEnabled(true);
        }
    }
    @Override
    public int fieldCount() {
        // Tests exactly the conditions writeFields uses, keeping the header count equal to the
        // fields written.
        int count = super.fieldCount();
        if(onForward != null) count += 1;
        if(onBackward != null) count += 1;
        if(onFull != null) count += 1;
        if(onEmpty != null) count += 1;
        if(speed != 1.0f) count += 1;
        if(tinted) count += 1;
        if(startVisible == false) count += 1;
        return count;
    }
    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        if(onForward != null) {
            out.writeTag((short)5297);
            (out).writeObject(onForward);
        }
        if(onBackward != null) {
            out.writeTag((short)-18249);
            (out).writeObject(onBackward);
        }
        if(onFull != null) {
            out.writeTag((short)13747);
            (out).writeObject(onFull);
        }
        if(onEmpty != null) {
            out.writeTag((short)24343);
            (out).writeObject(onEmpty);
        }
        if(speed != 1.0f) {
            out.writeTag((short)7957);
            (out).writeFloat(speed);
        }
        if(tinted) {
            out.writeTag((short)25006);
            (out).writeBool(tinted);
        }
        if(startVisible == false) {
            out.writeTag((short)-27327);
            (out).writeBool(startVisible);
        }
    }
    @Override
    public boolean isKindOf(int n) {
        // Answers true for its own class id 94 and defers every other id to the superclass chain.
        return n == 94 ? true : super.isKindOf(n);
    }
    @Override
    public int getClassId() {
        return 94;
    }
}
