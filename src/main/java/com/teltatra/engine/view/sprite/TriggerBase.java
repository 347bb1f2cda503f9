package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Base of the scene triggers. Holds an optional label and the serialization
 * shared by all triggers.
 */
public class TriggerBase extends Animation2 {

    /**
     * The label of this trigger. Not written when null.
     */
    public String label;

    /**
     * Does nothing by default.
     */
    @Override
    public void bindTiming(Timing timing) {

    }

    /**
     * Called when this trigger is attached to a scene. Does nothing by default.
     *
     * @see #onDetach(GameScene, boolean)
     */
    public void onAttach(GameScene scene) {

    }

    /**
     * Called when this trigger is detached from a scene. Does nothing by
     * default.
     *
     * @see #onAttach(GameScene)
     */
    public void onDetach(GameScene scene, boolean initialized) {

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static TriggerBase newTriggerBase() {
        // Builds a trigger through reset so a fresh instance starts in the same state as a reused
        // one.
        return new TriggerBase().reset();
    }

    /**
     * Final so subclasses cannot skip it; each subclass reset calls this first and then clears its
     * own fields.
     */
    public final TriggerBase reset() {

        start();

        // Null means no label field is written, so a cleared trigger serializes with no label
        // entry at all.
        label = null;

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
            case 12073:
                label = reader.readString();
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
        // The header is the type marker, then the field count, then the fields; fieldCount and
        // writeFields must agree or a reader will lose its place.
        writer.writeInt(1429876598);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);


        // This condition must match the one in fieldCount, or the count written in the header will
        // differ from the fields that follow.
        if (!Strings.equalsNullSafe(label, null)) {
            writer.writeTag((short) 12073); writer.writeString(label);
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
        // Each subclass checks its own id and then defers upward, so a match on any ancestor id
        // also returns true.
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




        // Kept in step with writeFields: one field is counted only when the label is going to be
        // written.
        if (!Strings.equalsNullSafe(label, null)) {
            ++fieldCount;
        }



        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 91;

}
