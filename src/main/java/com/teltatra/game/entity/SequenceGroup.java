package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.net.message.CounterMessage;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.SoundEffectArrayPool;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Sequence groups forward sequence messages to one of their sound effect children.
 * When the message has a spread, a random child within that spread is chosen; with
 * skipFirst set, the first such message goes to the first child instead.
 */
public class SequenceGroup extends SceneNode {

    /**
     * Local fields.
     */
    public SoundEffectArrayPool children3;
    public boolean skipFirst;

    /**
     * Internal state.
     */
    public boolean firstPass = true;

    /**
     * Creates a default sequence group node.
     *
     * @return a sequence group node
     */
    public static SequenceGroup create() {
        return new SequenceGroup().initDefaults();
    }

    /**
     * Overriden from Scene Node.
     */
    @Override
    public boolean isUpdatable() {
        return false;
    }

    /**
     * Resets the configurable fields to their defaults.
     */
    public final SequenceGroup initDefaults() {

        clearNode();

        skipFirst = false;

        return this;
    }

    /**
     * Overriden from Scene Nodes.
     *
     * @param       action              the listener generating the event
     * @param       animation           the animation that originated the listener
     */
    @Override
    public void bindListener(Action action, Animation2 animation) {

        if (action.isKindOf(34)) {

            // Non-persistent groups swallow sequence messages without forwarding them.
            if (persistent) {

                CounterMessage message = (CounterMessage)action;

                int child = message.startIndex;

                // A spread of N picks uniformly from index through index+N inclusive.
                if (message.endIndex > 0) {

                    // This happens only once per node: the first spread message goes to child 0,
                    // not to the message index.
                    if (firstPass && skipFirst) {
                        firstPass = false;
                        child = 0;
                    }
                    else {
                        // No lower bound is enforced, so a negative message index can reach get
                        // with a negative value.
                        child += LaggedFibonacciRandom.randomIntBelow(message.endIndex + 1);
                    }

                }

                // Out-of-range picks are dropped silently, which lets a spread run past the last
                // child.
                if (child < children3.size()) {
                    children3.get(child).bindListener(action,animation);
                }

            }

        }
        else {
            super.bindListener(action,animation);
        }

    }

    /**
     * Overriden from Scene Node.
     *
     * @param          scene                 game scene used to integrate the node
     * @param          parent                parent scene node
     */
    @Override
    public void attachTo(GameScene scene, SceneNode parent) {

        // The list is rebuilt on every attach, keeping only children of type 69 in the order they
        // appear in the children array.
        children3 = SoundEffectArrayPool.create();

        if (children != null) {

            for (int i = 0; i < children.length; i++) {

                if (children[i].isKindOf(69)) {
                    children3.add((SoundEffect)children[i]);
                }

            }

        }

        super.attachTo(scene,parent);

    }

    /**
     * Public Behaviors.
     */

    /**
     * Reads and sets a single POD field on the object.
     *
     * @param           reader              pool reader used to pull the value
     * @param           id                  field identifier
     */
    @Override
    public void readField(Reader reader, short id) {

        switch (id) {

            case 20165: {
                skipFirst = reader.readBool();
                break;
            }

            default: {
                super.readField(reader,id);
            }

        }

    }

    /**
     * Writes an object header to the writer.
     *
     * @param                   writer          pool writer used to write the header
     */
    @Override
    public void writeHeader(Writer writer) {

        writer.writeInt(-24440651);

        writer.writeInt(fieldCount());

        writeFields(writer);

    }

    /**
     * Writes the instance fields on the object.
     *
     * @param            writer             pool writer used to write the values
     */
    @Override
    public void writeFields(Writer writer) {

        super.writeFields(writer);

        if (skipFirst) {
            writer.writeTag((short)20165);
            writer.writeBool(skipFirst);
        }

    }

    @Override
    public boolean isKindOf(int type) {
        // Type 70 marks sequence groups so that SelectGroup can collect them.
        return (type == 70) ? true : super.isKindOf(type);
    }

    @Override
    public int getClassId() { return 70; }

    @Override
    public int fieldCount() {

        int fieldCount = super.fieldCount();

        if (skipFirst) fieldCount++;

        return fieldCount;

    }

}
