/*
 * Base for effects that act on a Rope. Here applyTo does nothing; subclasses override it and use
 * isActive to skip disabled effects and getContext for the line they act along. It adds no
 * serialized fields of its own, so writing, counting and reading pass straight to SceneNode.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Ray;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class EffectBase extends SceneNode {

    public static EffectBase create() { return new EffectBase().init(); }

    public final EffectBase init() {
        clearNode();
        return this;
    }

    public void applyTo(Rope r, float f) {}

    public Ray context = Ray.create();

    /**
     * Effects switched off in the level data (enabled false) are skipped by applyTo.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * The line the effect acts along: from the node's position in the direction of its rotation.
     */
    public final Ray getContext() {
        // The same Ray instance is overwritten on each call, so a caller keeping the result sees
        // it change the next time any code calls getContext.
        Transform pose = getLocalTransform();
        context.getOrigin().copyFrom(pose.getMatrix());
        // cosTurns and sinTurns of one rotation give a unit vector, so callers can scale it by a
        // distance directly.
        context.getDirection().set(MathUtil.cosTurns(pose.rotation), MathUtil.sinTurns(pose.rotation));
        return context;
    }

    @Override public void writeHeader(Writer w) { w.writeInt(1238112344); w.writeInt(fieldCount()); writeFields(w); }
    @Override public void writeFields(Writer w) {
        super.writeFields(w);
    }
    @Override public int fieldCount() {  int c = super.fieldCount();
        return c;
    }
    @Override public void readField(Reader r, short tag) {
        switch (tag) {
            default:
                super.readField(r, tag);
                break;
        }
    }
    @Override public boolean isKindOf(int id) {
        return (id == 0x54) ? true : super.isKindOf(id);
    }

    @Override public int getClassId() { return 0x54; }

}
