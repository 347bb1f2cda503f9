/*
 * Groups weighted child triggers under an animated sprite and plays one of them chosen at random.
 * attachTo collects every child answering isKindOf(44) into children2 and sums their weights; a
 * toggle message then either picks a child by weight and plays it on the parent sprite or stops
 * the sprite's current track if it belongs to this group. Persistence messages are copied onto the
 * parent sprite, and the enter and exit listeners are visited, shown or hidden and tagged along
 * with the node itself. Only the two listeners are serialized here; the child weights come from
 * the children.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.BasePacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.WeightedTriggerArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class WeightedGroup extends SceneNode
{
	public Listener onEnter;
    public Listener onExit;
    /**
     * Built lazily in attachTo and stays null when no child is a weighted trigger, which
     * pickWeighted and containsChild treat as empty.
     */
    public WeightedTriggerArrayPool children2;
    /**
     * Sum of the weights in children2, used by pickWeighted to scale its random value.
     */
    public float totalWeight;

	public static WeightedGroup create() {
		return new WeightedGroup().init();
	}

    // Picks one of the child triggers at random, weighted by each trigger's weight
    public final WeightedTrigger pickWeighted()
    {
        // Walks the children subtracting weights until the threshold fits: with weights 1 and 3
        // and a random value of 0.5 the threshold is 2, the first child fails and leaves 1, and
        // the second is returned. Null comes back when there are no children or the threshold
        // exceeds every remaining weight.
        if (children2 != null)
        {
            float random = LaggedFibonacciRandom.randomFloat();
            float threshold = random * totalWeight;
            for (int index = 0; index < children2.size(); index++)
            {
                if (threshold <= children2.get(index).weight) {
                    return children2.get(index);
                }
                threshold -= children2.get(index).weight;
            }
        }
        return null;
    }

	public final WeightedGroup init() {
		clearNode();
		onEnter = null;
		onExit = null;
		return this;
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

    public final AnimatedSprite getParentGroup() {
        if (parent.isKindOf(43)) {
            return (AnimatedSprite) parent;
        }

        return null;
    }

    @Override
    public void bindListener(final Action action, final Animation2 source) {
        if (parent != null) {
            // Only toggle messages while the parent answers isKindOf(43) start or stop a track;
            // the flag chooses between onAttach and onDetach, both given the parent sprite.
            if (action.isClass(19) && parent != null && parent.isKindOf(43)) {
                final BasePacket toggleAction = (BasePacket) action;

                AnimatedSprite parent = getParentGroup();
                if (source.isKindOf(5) && !Strings.equalsNullSafe(((SceneNode) source).nodeName, null)) {
                }

                if (toggleAction.flagA) {
                    onAttach(parent);
                } else {
                    onDetach(parent);
                }
            }

            // Propagate persistence
            if (action.isClass(1)) {
                boolean persistent = ((BaseMessage) action)._visible;
                // getParentGroup returns null unless the parent answers isKindOf(43), and then
                // nothing is set.
                AnimatedSprite sprite = getParentGroup();
                if (sprite != null) {
                    sprite.persistent = persistent;
                }
            }
        }
        
        super.bindListener(action, source);
    }

    @Override
    public void attachTo(final GameScene scene, final SceneNode parent) {
        if (onEnter != null) {
            onEnter.visit(scene);
        }
        if (onExit != null) {
            onExit.visit(scene);
        }

        // children2 and totalWeight are not reset before this loop, so each call adds to what is
        // already there.
        if (children != null) {
            for (int index = 0; index < children.length; index++) {
                if (children[index].isKindOf(44)) {
                    if (children2 == null) {
                        children2 = WeightedTriggerArrayPool.create();
                    }

                    children2.add((WeightedTrigger) children[index]);
                    totalWeight += ((WeightedTrigger) children[index]).weight;
                }
            }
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


    public final void onAttach(final AnimatedSprite parent) {
        WeightedTrigger track = pickWeighted();
        if (track != null) {
            // This group is passed as the second argument to playTrack, whereas WeightedTrigger
            // passes null when it plays itself.
            parent.playTrack(track, this);
        }
    }

    @Override
    public void readField(final Reader reader, final short fieldID) {
        switch (fieldID) {
            case -18287:
                onEnter = (Listener) reader.readObject();
                break;
            case 14563:
                onExit = (Listener) reader.readObject();
                break;
            default:
                super.readField(reader, fieldID);
                break;
        }
    }

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(467970323);
        writer.writeInt(this.fieldCount());
        writeFields(writer);
	}

    public final void onDetach(final AnimatedSprite parent) {
        WeightedTrigger track = parent.getTrack();
        // Stops the sprite's current track only if it is one of this group's children, so tracks
        // started elsewhere keep playing.
        if (containsChild(track)) {
            parent.stop(track);
        }
    }

    @Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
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
    }

    /**
     * Compares by reference; a null track or no collected children yields false.
     */
    public final boolean containsChild(final WeightedTrigger track) {
        if (track == null || children2 == null) {
            return false;
        }

        for (int i = 0; i < children2.size(); i++) {
            if (children2.get(i) == track) {
                return true;
            }
        }

        return false;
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
        return typeID == 45 ? true : super.isKindOf(typeID);
    }

    @Override
    public int getClassId() {
        return 45;
    }

    /**
     * Counts exactly the fields writeFields emits, so the count from writeHeader stays in step.
     */
    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (onEnter != null) {
            fields ++;
        }
        if (onExit != null) {
            fields ++;
        }

        return fields;
    }

}
