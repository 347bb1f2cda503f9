/*
 * Serializable action that enables or disables one button of a scene's input state, chosen by
 * index. It uses the same tag, -8523, for its flag as ToggleFlagPacket and adds a tag for the
 * index. Both fields are written only when they differ from their init defaults of true and -1.
 * visit must run before apply, because apply goes through target.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ToggleIndexPacket extends Action {

    public boolean enabled;
    public int index;
    public GameScene target;

    public static ToggleIndexPacket create() {
        return new ToggleIndexPacket().init();
    }

    public final ToggleIndexPacket init() {
        super.reset();
        this.enabled = true;
        this.index = -1;
        return this;
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!this.enabled) n += 1;
        // -1 is the default and is never written. Example: enabled false with index 2 counts two
        // extra fields and writes tag -8523 with false, then tag 31485 with 2.
        if (this.index != -1) n += 1;
        return n;
    }

    @Override
    public void readField(Reader in, short id) {
        switch (id) {
            case (short) -8523:  this.enabled = in.readBool(); break;
            case (short) 31485:  this.index = in.readInt(); break;
            // Tags not listed here are passed to the parent so its fields still load.
            default: super.readField(in, id); break;
        }
    }

    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        if (!this.enabled) {
            out.writeTag((short) -8523);
            out.writeBool(this.enabled);
        }
        if (this.index != -1) {
            out.writeTag((short) 31485);
            out.writeInt(this.index);
        }
    }

    @Override
	public boolean isKindOf(int typeId) {
        if (typeId == 13) {
            return true;
        }
        return super.isKindOf(typeId);
    }

    @Override
	public boolean isClass(int typeId) {
        return typeId == 13;
    }

    @Override
    public void writeHeader(Writer out) {
        out.writeInt(1994402465);
        out.writeInt(fieldCount());
        writeFields(out);
    }

    @Override
    public void apply(Animation2 origin, Object data) {
        if (this.enabled) {
            // index is passed on without checks, so a created packet that read no index tag passes
            // -1.
            this.target.getInputState().enableButton(this.index);
        } else {
            this.target.getInputState().disableButton(this.index);
        }
    }

    @Override
    public void visit(GameScene world) {
        this.target = world;
        super.visit(world);
    }

}
