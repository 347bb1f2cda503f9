package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.InputState;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * Allows an object to decide to take two different paths based on the
 * input flags. The two paths are represented by two different event
 * listeners.
 * </pre>
 */
public class BranchTrigger extends TriggerBase {

    /**
     * Called when this trigger decides to take the first path.
     */
    public Listener onFirst;

    /**
     * Called when this trigger decides to take the second path.
     */
    public Listener onSecond;


    /**
     * Fires {@link #onFirst}.
     */
    public final void fireFirst() {
        if (onFirst != null) {
            onFirst.apply(this, null);
        }
    }

    /**
     * Fires {@link #onSecond}.
     */
    public final void fireSecond() {
        if (onSecond != null) {
            onSecond.apply(this, null);
        }
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {

        if (action.isKindOf(38)) {

            // An extraFlags value of 0 or 1 takes the second path, and any other value takes the
            // first. Only message 38 is handled here; other messages are ignored and never passed
            // to super.
            if (InputState.extraFlags == 1 || InputState.extraFlags == 0) {
                // Second path
                fireSecond();
            } else {
                // First path
                fireFirst();
            }
        }

    }

    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {

        if (onFirst != null) {
            onFirst.visit(scene);
        }

        if (onSecond != null) {
            onSecond.visit(scene);
        }

        super.onAttach(scene);
    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        if (onFirst != null) {
            onFirst.setVisible(initialized);
        }

        if (onSecond != null) {
            onSecond.setVisible(initialized);
        }

        super.onDetach(scene, initialized);

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static BranchTrigger newBranchTrigger() {
        return new BranchTrigger().resetBranch();
    }

    public final BranchTrigger resetBranch() {

        reset();

        onFirst = null;
        onSecond = null;

        return this;
    }


///////////////////////////////////////////////////////////////////////////
//                          Serialization                                //
///////////////////////////////////////////////////////////////////////////


    /**
     * Read a single entry for the object, from the current position in the
     * buffer
     *
     * @param reader
     *        The {@link Reader} to read from where the reading cursor is
     *        set to where the next field entry begins
     * @param tag
     *        The tag of the field to read at the current cursor in the read
     *        buffer
     */
    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            case 11980:
                onFirst = (Listener)reader.readObject();
                break;
            case 5120:
                onSecond = (Listener)reader.readObject();
                break;
            default:
                super.readField(reader, tag);
                break;
        }
    }

    /**
     * Write the header information for the data
     *
     * @param writer
     *        The Writer instance with the cursor at the position where the
     *        field begins
     */
    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1700347278);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (onFirst != null) {
            writer.writeTag((short) 11980);
            writer.writeObject(onFirst);
        }

        if (onSecond != null) {
            writer.writeTag((short) 5120);
            writer.writeObject(onSecond);
        }
    }

    /**
     * Whether this object has the given class id or inherits from a class
     * with that id
     *
     * @return {@code true} if the class id matches this class or a superclass
     */
    @Override
    public boolean isKindOf(int classId) {
        return classId == CLASS_ID_OF_PROP || super.isKindOf(classId);
    }

    /**
     * @return The class id of this class
     */
    @Override
    public int getClassId() {
        return CLASS_ID_OF_PROP;
    }

    /**
     * @return The count of the fields to write
     */
    @Override
    public int fieldCount() {
        int fieldCount = super.fieldCount();



        if (onFirst != null) {
            ++fieldCount;
        }

        if (onSecond != null) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 103;

}
