package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.net.message.ActiveFlagPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * On a letterbox message, copies the message's flag and {@link #angle}
 * into the owning scene.
 * </pre>
 */
public class AngleTrigger extends TriggerBase {

    /**
     * The value given to the owner's letterbox amount.
     */
    public float angle;


    /**
     * The scene this trigger is attached to.
     */
    public GameScene owner;


    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {
        // Unlike the other triggers, this does not call super.onAttach and never clears owner, so
        // a message before the first attach throws on the null owner.
        owner = scene;
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {
        if (action.isKindOf(12)) {
            final ActiveFlagPacket active = (ActiveFlagPacket) action;
            // Both scene fields are written on every message 12; the amount is set even when the
            // flag is off.
            owner.letterbox = active.active;
            owner.letterboxAmount = angle;
        }
    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static AngleTrigger newAngleTrigger() {
        return new AngleTrigger().resetAngle();
    }

    public final AngleTrigger resetAngle() {

        reset();

        // 720 is the reset default, so only a different value is written to the stream.
        angle = 720.0f;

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
            case 29846:
                angle = reader.readFloat();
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
        writer.writeInt(-1204426377);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // An exact float comparison against the default; any other value, even one very close to
        // it, is written.
        if (angle != 720.0f) {
            writer.writeTag((short) 29846); writer.writeFloat(angle);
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



        if (angle != 720.0f) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 94;

}
