/*
 * Serializable action that, when applied, switches the input state of the scene it was visited
 * with on or off. Its single field defaults to true and is written under tag -8523 only when
 * false. A disabled packet therefore adds one field to the parent's count and an enabled one adds
 * none. visit must run before apply, because apply goes through target.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ToggleFlagPacket extends Action {

    public boolean enabled;
    public GameScene target;

    public static ToggleFlagPacket create() {
        return new ToggleFlagPacket().init();
    }

    public final ToggleFlagPacket init() {
        super.reset();
        this.enabled = true;
        return this;
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // Must stay in step with writeFields, since writeHeader writes this count before the body.
        if (!this.enabled) n += 1;
        return n;
    }

    @Override
    public void readField(Reader in, short id) {
        switch (id) {
            case (short) -8523:  this.enabled = in.readBool(); break;
            // Other tags go to the parent Action.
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
    }

    @Override
	public boolean isKindOf(int typeId) {
        if (typeId == 14) {
            return true;
        }
        return super.isKindOf(typeId);
    }

    @Override
	public boolean isClass(int typeId) {
        return typeId == 14;
    }

    @Override
    public void writeHeader(Writer out) {
        out.writeInt(2090704760);
        out.writeInt(fieldCount());
        writeFields(out);
    }

    @Override
    public void apply(Animation2 origin, Object data) {
        // origin and data are ignored; only the stored flag decides.
        this.target.getInputState().setEnabled(this.enabled);
    }

    @Override
    public void visit(GameScene world) {
        this.target = world;
        super.visit(world);
    }

}
