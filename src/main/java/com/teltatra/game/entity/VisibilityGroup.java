/*
 * Applies an optional child listener to the scene's active character when the clock, lock and
 * timeline conditions allow it. accepts decides for each grid item, and tryTrigger adds a timeline
 * check before applying the child. attachTo, setActive and prefixName forward to the child before
 * the base circle. Only fields that differ from their defaults are serialized.
 */
package com.teltatra.game.entity;

import com.teltatra.group.Listener;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class VisibilityGroup extends SceneObjectProxiCircle {
    public Listener child; 
    /**
     * When false, items of kind 11 that report being locked are rejected; default true.
     */
    public boolean visible3; 

    public static VisibilityGroup create() {
        return new VisibilityGroup()
        	.resetFields();
    }

    public final VisibilityGroup resetFields() {
        this.resetCircleDefaults();
        this.child = null;
        this.visible3 = true;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode root) {
        if (null != this.child) {
            this.child.visit(scene);
        }
        super.attachTo(scene, root);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (null != this.child) {
            this.child.setVisible(active);
        }
        super.setActive(scene, active);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 13553: {
                this.child = (Listener)reader.readObject();
                break;
            }
            case -21757: {
                this.visible3 = reader.readBool();
                break;
            }
            default: {
                super.readField(reader, field);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1405598285);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (null != this.child) {
            writer.writeTag((short) 13553);
            writer.writeObject(this.child);
        }
        if (!this.visible3) {
            writer.writeTag((short) -21757);
            writer.writeBool(this.visible3);
        }
    }

    @Override
    public void prefixName(String prefix) {
        if (null != this.child) {
            this.child.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    @Override
    public boolean accepts(GridItem i) {
        // Needs the clock past its start unless detectsAll is set, the lock rule, and the base
        // test; only then is the item compared with the active character, and any failure gives
        // false. The Anchored cast is reached only for kind-11 items while visible3 is false.
        return ((!getRoot().getScene().getClock().isAtStart()) || detectsAll) &&
                    (this.visible3 || !i.isKindOf(11) || !((Anchored)i).isLocked()) && super.accepts(i) ?
                    getRoot().getScene().getActiveCharacter() == i : false;
    }

    @Override
    public boolean isKindOf(int delayTag) {
        if (delayTag == 72) {
            return true;
        }
        return super.isKindOf(delayTag);
    }

    public final boolean tryTrigger(SceneNode i) {
        // The node must be a GridItem or the cast throws ClassCastException; the timeline must
        // also be settled at this group's end mark.
        boolean trigger = accepts((GridItem) i) && getRoot().getScene().getTimeline().isSettledAt(getEndMark());
        if (trigger) {
            if (null != this.child) {
                this.child.apply(i, null);
            }
            // Returns true whenever the conditions hold, even with no child set.
            return true;
        }
        return false;
    }

    @Override
    public int getClassId() {
        return 72;
    }

    @Override
    public int fieldCount() {
        // Mirrors the writeFields conditions so the header count matches the tags written.
        int fields = super.fieldCount();
        if (null != this.child) {
            fields++;
        }
        if (!this.visible3) {
            fields++;
        }
        return fields;
    }

}
