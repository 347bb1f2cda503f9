package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.net.message.OffsetMessage;
import com.teltatra.net.message.CounterMessage;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.SequenceGroupArrayPool;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Select groups manage a list of sequence groups and forward sequence messages
 * to the one chosen by the latest select message.
 */
public class SelectGroup extends SceneNode {

    /**
     * Local fields.
     */
    public SequenceGroupArrayPool selector;
    public int startIndex;

    /**
     * Internal state.
     */
    public int activeIndex;

    /**
     * Creates a default select group node.
     *
     * @return a select group node
     */
    public static SelectGroup create() {
        return new SelectGroup().initDefaults();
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
    public final SelectGroup initDefaults() {

        clearNode();

        startIndex = 0;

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

            if (persistent) {

                CounterMessage message = (CounterMessage)action;

                // An out-of-range activeIndex, for example a bad startIndex, makes forwarding a
                // no-op.
                if (activeIndex < selector.size()) {
                    selector.get(activeIndex).bindListener(action,animation);
                }

            }

        }
        else if (action.isKindOf(35)) {

            OffsetMessage selectMessage = (OffsetMessage)action;

            // An invalid select index leaves the previous selection in place.
            if (selectMessage.offset < selector.size()) {
                activeIndex = selectMessage.offset;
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

        // The selection resets to startIndex on each attach; startIndex itself is not
        // range-checked.
        activeIndex = startIndex;

        selector = SequenceGroupArrayPool.create();

        if (children != null) {

            for (int i = 0; i < children.length; i++) {

                // Only type-70 children, meaning sequence groups, can be selected; the indices
                // count only those children.
                if (children[i].isKindOf(70)) {
                    selector.add((SequenceGroup)children[i]);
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

            case 17226: {
                startIndex = reader.readInt();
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

        writer.writeInt(1293925606);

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

        if (startIndex != 0) {
            writer.writeTag((short)17226);
            writer.writeInt(startIndex);
        }

    }

    @Override
    public boolean isKindOf(int type) {
        // Type 71 marks select groups.
        return (type == 71) ? true : super.isKindOf(type);
    }

    @Override
    public int getClassId() { return 71; }

    @Override
    public int fieldCount() {

        int fieldCount = super.fieldCount();

        if (startIndex != 0) fieldCount++;

        return fieldCount;

    }

}
