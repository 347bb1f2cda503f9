/*
 * A child that can be played as a track on an animated sprite, either directly or through a
 * WeightedGroup that picks among siblings by weight. Toggle messages play or stop this trigger on
 * a type-43 parent, persistence messages are copied onto the sprite found by getParentGroup, and
 * the enter and exit listeners follow the node through attach, activation and name prefixing.
 * repeat, both listeners and weight are serialized as tagged fields only when they differ from the
 * defaults set in init.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.BasePacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class WeightedTrigger extends SceneNode
{
    public int repeat;
    public Listener onEnter;
    public Listener onExit;
    /**
     * Relative chance of being picked by a parent group; it defaults to 1 and is summed into the
     * group's total on attach.
     */
    public float weight;

	public static WeightedTrigger create() {
		return new WeightedTrigger().init();
	}

    public void fireEnter() {
        if (onEnter != null) {
            onEnter.apply(this, null);
        }
    }

    public void fireExit() {
        if (onExit != null) {
            onExit.apply(this, null);
        }
    }

    /**
     * Looks one level up for a sprite, or two levels when the parent is a group, and returns null
     * otherwise.
     */
    public final AnimatedSprite getParentGroup() {
        if (parent.isKindOf(43)) {
            return (AnimatedSprite) parent;
        } else if (parent.isKindOf(45)) {
            return ((WeightedGroup) parent).getParentGroup();
        }

        return null;
    }

    public final WeightedTrigger init() {
        clearNode();
        repeat = 0;
        onEnter = null;
        onExit = null;
        weight = 1;

        return this;
    }

    @Override
    public void bindListener(final Action action, final Animation2 source) {
        if (parent != null) {
            // Toggle messages start or stop this trigger as a track on the parent sprite; the
            // parent must answer isKindOf(43).
            if (action.isClass(19) && parent != null && parent.isKindOf(43)) {
                final BasePacket toggleAction = (BasePacket) action;

                AnimatedSprite parent = getParentGroup();
                if (source.isKindOf(5) && !Strings.equalsNullSafe(((SceneNode) source).nodeName, null)) {
                }

                // Here the trigger plays itself with a null second argument, or stops itself.
                if (toggleAction.flagA) {
                    parent.playTrack(this, null);
                } else {
                    parent.stop(this);
                }
            }

            // Propagate persistence
            if (action.isClass(1)) {
                boolean persistent = ((BaseMessage) action)._visible;
                // getParentGroup can return null, for example when the parent is neither type 43
                // nor 45, and then no sprite is updated.
                final AnimatedSprite sprite = getParentGroup();
                if (sprite != null) {
                    sprite.persistent = persistent;
                }
            }
        }
        
        super.bindListener(action, source);
    }

    @Override
    public void attachTo(final GameScene scene, final SceneNode parent) {
        // Listeners are visited with the scene before the base attach runs, in the same order the
        // other trigger nodes use.
        if (onEnter != null) {
            onEnter.visit(scene);
        }
        if (onExit != null) {
            onExit.visit(scene);
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active)
    {
        if (onEnter != null) {
            onEnter.setVisible(active);
        }
        if (onExit != null) {
            onExit.setVisible(active);
        }
        super.setActive(scene, active);
    }

    @Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
        // Each field is written as a short tag followed by its value, and defaults are skipped:
        // weight 1 or repeat 0 produce nothing.
        if (repeat != 0)
        {
            writer.writeTag((short) -6054);
            writer.writeInt(repeat);
        }
        if (onEnter != null)
        {
            writer.writeTag((short) -18287);
            writer.writeObject(onEnter);
        }
        if (onExit != null)
        {
            writer.writeTag((short) 14563);
            writer.writeObject(onExit);
        }
        if (weight != 1)
        {
            writer.writeTag((short) 20502);
            writer.writeFloat(weight);
        }
    }

    @Override
    public void prefixName(final String prefix) {
        if (onEnter != null) {
            onEnter.setTag(prefix);
        }
        if (onExit != null) {
            onExit.setTag(prefix);
        }

        super.prefixName(prefix);
    }

    @Override
    public boolean isKindOf(final int typeID) {
        return typeID == 44 ? true : super.isKindOf(typeID);
    }

    @Override
    public int getClassId() {
        return 44;
    }

    /**
     * Must apply the same four checks as writeFields; a trigger with weight 2 and nothing else set
     * adds one to the base count.
     */
    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (repeat != 0) {
            fields ++;
        }
        if (onEnter != null) {
            fields ++;
        }
        if (onExit != null) {
            fields ++;
        }
        if (weight != 1.0f) {
            fields ++;
        }

        return fields;
    }

    /**
     * onEnter and onExit use the same tags as in WeightedGroup, and unknown tags fall through to
     * the base node.
     */
    @Override
    public void readField(final Reader reader, final short fieldID) {
        switch (fieldID) {
            case -6054:
                repeat = reader.readInt();
                break;
            case -18287:
                onEnter = (Listener) reader.readObject();
                break;
            case 14563:
                onExit = (Listener) reader.readObject();
                break;
            case 20502:
                weight = reader.readFloat();
                break;
            default:
                super.readField(reader, fieldID);
                break;
        }
    }

	/**
	 * Writes the class marker, the count, then the fields, so readers see the count before any
	 * tag.
	 */
	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(61312205);
        writer.writeInt(this.fieldCount());
        writeFields(writer);
	}

}
