/*
 * Serializable action that carries a scene index and a resume flag. When applied, it writes them
 * into the scene it was visited with as a pending level change. Each field goes on the wire only
 * when it differs from its init default, and readField restores it by tag. A packet whose fields
 * are still at their defaults adds nothing to the parent's fields. visit must run before apply,
 * because apply writes through target.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ArrayPacket extends Action {

    public boolean flagB;
    public int countB;
    public GameScene target;

    public static ArrayPacket create() {
        return new ArrayPacket().init();
    }

    public final ArrayPacket init() {
        super.reset();
        this.countB = 0;
        this.flagB = false;
        return this;
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // This count must match what writeFields emits, because writeHeader writes it ahead of
        // those fields.
        if (this.countB != 0) n += 1;
        if (this.flagB) n += 1;
        return n;
    }

    @Override
    public void readField(Reader in, short id) {
        switch (id) {
            case (short) 8726:  this.countB = in.readInt(); break;
            case (short) -11097:  this.flagB = in.readBool(); break;
            // Unknown tags fall through to the parent so its own fields still load.
            default: super.readField(in, id); break;
        }
    }

    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        if (this.countB != 0) {
            out.writeTag((short) 8726);
            out.writeInt(this.countB);
        }
        if (this.flagB) {
            out.writeTag((short) -11097);
            out.writeBool(this.flagB);
        }
    }

    @Override
	public boolean isKindOf(int typeId) {
        if (typeId == 28) {
            return true;
        }
        return super.isKindOf(typeId);
    }

    @Override
	public boolean isClass(int typeId) {
        return typeId == 28;
    }

    @Override
    public void writeHeader(Writer out) {
        out.writeInt(1704733789);
        out.writeInt(fieldCount());
        writeFields(out);
    }

    @Override
    public void apply(Animation2 origin, Object data) {
        // Reset and pause are always set, while resume follows flagB. For example, a created
        // packet that reads countB 3 and no flagB tag sets sceneIndex 3 and leaves pendingResume
        // false.
        this.target.pendingReset = true;
        this.target.pendingPause = true;
        this.target.pendingResume = this.flagB;
        this.target.sceneIndex = this.countB;
    }

    @Override
    public void visit(GameScene owner) {
        this.target = owner;
        super.visit(owner);
    }

}
