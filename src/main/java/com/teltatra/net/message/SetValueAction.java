/*
 * Action that scrubs the scene timeline to a stored integer. visit keeps the GameScene and apply
 * passes value to scrubTimeline. value travels under tag 13599 and is omitted when it is 0.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SetValueAction extends Action {

    public int value;

    /**
     * Set by visit; apply calls through it, so visit must come before apply.
     */
    public GameScene scene;


    public SetValueAction() {

    }

    public static SetValueAction create() {
        return new SetValueAction().initDefaults();
    }

    public final SetValueAction initDefaults() {
        reset();
        value = 0;
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 1;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index ==1) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case 13599:
            // Without this tag, value stays at what it held before reading, which is 0 after
            // create().
            value = r.readInt();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void apply(Animation2 animation, Object target) {
        scene.scrubTimeline(value);
    }

    @Override
    public void visit(GameScene g) {
        scene = g;
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(433574178);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (value != 0) {
            w.writeTag((short) 13599);
            w.writeInt(value);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // Example: value 5 adds one to the parent's count and writeFields emits tag 13599 with 5,
        // while value 0 adds nothing.
        if (value != 0) {
            ++n;
        }
        return n;
    }
}
