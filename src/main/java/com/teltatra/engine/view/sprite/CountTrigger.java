package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.IndexPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * Counts charge messages. Each charge below the threshold fires a listener,
 * and reaching the threshold fires another one. A reset message clears the
 * count.
 * </pre>
 */
public class CountTrigger extends TriggerBase {

    /**
     * The count at which {@link #onFull} fires.
     */
    public int threshold;

    /**
     * Called when this count object charges upwards.
     */
    public Listener onCharge;

    /**
     * Called when this count object reaches full charge.
     */
    public Listener onFull;


    /**
     * The charge this object has received.
     */
    public int count;

    /**
     * Fires {@link #onCharge}.
     */
    public final void fireOnCharge() {
        if (onCharge != null) {
            onCharge.apply(this, null);
        }
    }

    /**
     * Fires {@link #onFull}.
     */
    public final void fireOnFull() {
        if (onFull != null) {
            onFull.apply(this, null);
        }
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {

        // A charge message while already full is ignored, so the count stops rising once it
        // reaches the threshold, until a reset message arrives.
        if (action.isKindOf(65)) {

            // Charge request
            final IndexPacket packet = (IndexPacket)action;

            // Check if we are full or not
            if (count < threshold) {
                // Charge up
                fireOnCharge();
                // The packet index is added as the step, so a single charge can go past the
                // threshold. For example, with threshold 4, count 3 and index 2, the count becomes
                // 5 and onFull fires once. A negative index lowers the count.
                count += packet.index;
                if (count >= threshold) {
                    // Got full
                    fireOnFull();
                }
            }
        } else if (action.isKindOf(66)) {
            // Reset request
            count = 0;
        }

    }

    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {

        if (onCharge != null) {
            onCharge.visit(scene);
        }

        if (onFull != null) {
            onFull.visit(scene);
        }

        // Reset the count
        count = 0;

        super.onAttach(scene);

    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        if (onCharge != null) {
            onCharge.setVisible(initialized);
        }

        if (onFull != null) {
            onFull.setVisible(initialized);
        }

        super.onDetach(scene, initialized);

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static CountTrigger newCountTrigger() {
        return new CountTrigger().resetCount();
    }

    public final CountTrigger resetCount() {

        reset();

        // 4 is the default threshold, and writeFields writes a threshold only when it differs from
        // this value; the two must change together.
        threshold = 4;

        onCharge = null;
        onFull = null;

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
            case 21594:
                threshold = reader.readInt();
                break;
            case 24989:
                onCharge = (Listener)reader.readObject();
                break;
            case 31588:
                onFull = (Listener)reader.readObject();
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
        writer.writeInt(1248361313);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // Writes the threshold only when it differs from the reset default, so a reader that skips
        // the tag gets 4.
        if (threshold != 4) {
            writer.writeTag((short) 21594); writer.writeInt(threshold);
        }

        if (onCharge != null) {
            writer.writeTag((short) 24989);
            writer.writeObject(onCharge);
        }

        if (onFull != null) {
            writer.writeTag((short) 31588);
            writer.writeObject(onFull);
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



        if (threshold != 4) {
            ++fieldCount;
        }

        if (onCharge != null) {
            ++fieldCount;
        }

        if (onFull != null) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 100;

}
