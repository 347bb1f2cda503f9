/*
 * Message that names a scene node and, during visit, resolves it to an ActorEntity when the node
 * exists and is of kind 67. It carries targetName under tag 31532 and an invert flag under tag
 * 18584. writeFields and fieldCount skip each value that equals its initDefaults value, so the
 * header count matches the tags written. ImpulseEvent extends it and adds its own field on top.
 */
package com.teltatra.net.message;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.ActorEntity;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class FindTargetAction extends BaseMessage {

    /**
     * Set only by visit; a missing node or one of the wrong kind leaves any earlier value in
     * place.
     */
    public ActorEntity container;

    public String targetName;
    public boolean invert;


    public FindTargetAction() {
    }

    public static FindTargetAction create() {
        return new FindTargetAction().initDefaults();
    }

    public final FindTargetAction initDefaults() {
        initNamed();

        targetName = null;
        invert = false;
        return this;
    }

    @Override
    public boolean isClass(int index) {
        return index == 23;
    }

    @Override
    public boolean isKindOf(int index) {
        if (index == 23) {
            return true;
        } else {
            return super.isKindOf(index);
        }
    }


    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
        case 31532:
            targetName = r.readString();
            break;
        case 18584:
            invert = r.readBool();
            break;
        default:
            super.readField(r, tag);
            break;
        }
    }

    @Override
    public void visit(GameScene g) {
        SceneNode location = g.getManager().findByName(targetName);
        if (location != null && location.isKindOf(67)) {
            container = (ActorEntity) location;
        }
        super.visit(g);
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(1917158811);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (!Strings.equalsNullSafe(targetName, null)) {
            w.writeTag((short) 31532);
            w.writeString(targetName);
        }
        // invert is written only when true, so a reader that never sees the tag keeps the false
        // set by initDefaults.
        if (invert) {
            w.writeTag((short) 18584);
            w.writeBool(invert);
        }
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, null)) {
            ++n;
        }
        if (invert) {
            ++n;
        }
        return n;
    }
}
