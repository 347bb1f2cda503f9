/*
 * A scene node that holds four optional listeners and a radius. Each fire method calls its
 * listener with this node, if one is set. isInRange measures the distance from a world point to
 * the node's transform and compares it with range. attachTo, setActive and prefixName pass the
 * scene, flag or tag to every non-null listener before the superclass, and the net methods write
 * only the listeners that are set and a range other than 20.
 */
package com.teltatra.game.entity;

import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class TriggerArea extends SceneNode {

    public Listener    onEnter;
    public Listener    onExit;
    public Listener    onHit;
    public Listener    onTick;
    /**
     * Distance limit for isInRange; the default is 20 and is not serialized.
     */
    public float       range;

    public void fireEnter() {
        if(onEnter != null)
            onEnter.apply(this, null);
    }
    public void fireExit() {
        if(onExit != null)
            onExit.apply(this, null);
    }
    public void fireHit() {
        if(onHit != null)
            onHit.apply(this, null);
    }
    public void fireTick() {
        if(onTick != null)
            onTick.apply(this, null);
    }
    public static TriggerArea create() {
        return new TriggerArea().resetTriggerArea();
    }
    public final TriggerArea resetTriggerArea() {
        clearNode();

        onEnter = null;
        onExit = null;
        onHit = null;
        range = 20;
        onTick = null;

        return this;
    }

    public final boolean isInRange(Vec2 worldPoint) {
        // The test is inclusive: with range 20, a point exactly 20 away counts as in range.
        return Vec2.distance(worldPoint, getLocalTransform().getMatrix()) <= range;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {

        // Each listener visits the scene before the superclass attaches the node.
        if(onEnter != null)
            onEnter.visit(scene);
        if(onExit != null)
            onExit.visit(scene);
        if(onHit != null)
            onHit.visit(scene);
        if(onTick != null)
            onTick.visit(scene);

        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean disable) {
        // The same flag is passed to each listener's setVisible.
        if(onEnter != null)
            onEnter.setVisible(disable);
        if(onExit != null)
            onExit.setVisible(disable);
        if(onHit != null)
            onHit.setVisible(disable);
        if(onTick != null)
            onTick.setVisible(disable);
        super.setActive(scene, disable);
    }

    @Override
    public boolean isKindOf(int n) {
        return n == 21 ? true : super.isKindOf(n);
    }
    @Override
    public int getClassId() {
        return 21;
    }
    @Override
    public void writeHeader(Writer out) {
        // Fixed int identifier, then the field count, then the tagged fields.
        out.writeInt(-1163722853);
        out.writeInt(fieldCount());
        writeFields(out);
    }
    @Override
    public void readField(Reader in, short h) {
        // Reads by tag, so field order does not matter; unknown tags go to the superclass.
        switch(h) {
            case 6343:
                onTick = (Listener)in.readObject();
                break;
            case -10890:
                range = in.readFloat();
                break;
            case 9387:
                onEnter = (Listener)in.readObject();
                break;
            case 9901:
                onExit = (Listener)in.readObject();
                break;
            case 9398:
                onHit = (Listener)in.readObject();
                break;
            default:
                super.readField(in, h);
                break;
        }
    }

    @Override
    public int fieldCount() {
        // Matches the writeFields conditions, including a range equal to 20.0 being left out.
        int count = super.fieldCount();
        if(onEnter != null) count += 1;
        if(onExit != null) count += 1;
        if(onHit != null) count += 1;
        if(range != 20.0f) count += 1;
        if(onTick != null) count += 1;
        return count;
    }
    @Override
    public void writeFields(Writer out) {
        // Superclass fields come first, then this class's fields in a fixed order; readField does
        // not depend on that order.
        super.writeFields(out);
        if(onEnter != null) {
            out.writeTag((short)9387);
            (out).writeObject(onEnter);
        }
        if(onExit != null) {
            out.writeTag((short)9901);
            (out).writeObject(onExit);
        }
        if(onHit != null) {
            out.writeTag((short)9398);
            (out).writeObject(onHit);
        }
        if(range != 20.0f) {
            out.writeTag((short)-10890);
            (out).writeFloat(range);
        }
        if(onTick != null) {
            out.writeTag((short)6343);
            (out).writeObject(onTick);
        }
    }
    @Override
    public void prefixName(String name) {
        // The tag goes to every set listener before the superclass applies it.
        if(onEnter != null)
            onEnter.setTag(name);
        if(onExit != null)
            onExit.setTag(name);
        if(onHit != null)
            onHit.setTag(name);
        if(onTick != null)
            onTick.setTag(name);
        super.prefixName(name);
    }
}
