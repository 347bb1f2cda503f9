package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.EnabledFlagPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * Allows an object to toggle between two states. Other custom events can be
 * set to fire whenever this toggles.
 *
 * A trigger message fires {@link #onTriggerOn} while active and
 * {@link #onTriggerOff} while inactive.
 * </pre>
 */
public class ToggleTrigger extends TriggerBase {

    /**
     * Whether we're initially active or not upon attaching.
     */
    public boolean initiallyActive;

    /**
     * Called when this trigger becomes active.
     */
    public Listener onActivate;

    /**
     * Called when this trigger becomes inactive.
     */
    public Listener onDeactivate;

    /**
     * Called when this trigger receives a trigger message while active.
     */
    public Listener onTriggerOn;

    /**
     * Called when this trigger receives a trigger message while inactive.
     */
    public Listener onTriggerOff;


    /**
     * Whether we're active or not.
     */
    public boolean active;


    /**
     * Sets the flag before firing so that a listener reading active already sees true.
     */
    public final void activate() {
        active = true;
        if (onActivate != null) {
            onActivate.apply(this, null);
        }
    }

    public final void deactivate() {
        active = false;
        if (onDeactivate != null) {
            onDeactivate.apply(this, null);
        }
    }

    public final void fireIfActive() {
        if (onTriggerOn != null) {
            onTriggerOn.apply(this, null);
        }
    }

    public final void fireIfInactive() {
        if (onTriggerOff != null) {
            onTriggerOff.apply(this, null);
        }
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {

        // On message 36 the listener fires only when the flag actually changes; a repeated on or
        // off message does nothing.
        if (action.isKindOf(36)) {

            // Toggle request
            if (((EnabledFlagPacket)action).enabled) {
                // Toggle is on
                if (!active) {
                    activate();
                }
            } else {
                // Toggle is off
                if (active) {
                    deactivate();
                }
            }
        } else if (action.isKindOf(37)) {

            // Trigger Event
            if (active) {
                fireIfActive();
            } else {
                fireIfInactive();
            }
        }

    }

    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {

        if (onActivate != null) {
            onActivate.visit(scene);
        }

        if (onDeactivate != null) {
            onDeactivate.visit(scene);
        }

        if (onTriggerOn != null) {
            onTriggerOn.visit(scene);
        }

        if (onTriggerOff != null) {
            onTriggerOff.visit(scene);
        }

        // Apply the initial state now that the listeners are attached

        if (initiallyActive) {
            // The initial state is applied with the full activate or deactivate path, so
            // onActivate or onDeactivate fires on every attach, even though active was already
            // false.
            activate();
        } else {
            deactivate();
        }

        super.onAttach(scene);

    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        if (onActivate != null) {
            onActivate.setVisible(initialized);
        }

        if (onDeactivate != null) {
            onDeactivate.setVisible(initialized);
        }

        if (onTriggerOn != null) {
            onTriggerOn.setVisible(initialized);
        }

        if (onTriggerOff != null) {
            onTriggerOff.setVisible(initialized);
        }

        super.onDetach(scene, initialized);

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static ToggleTrigger newToggleTrigger() {
        return new ToggleTrigger().resetToggle();
    }

    /**
     * This does not reset active; it keeps its last value until the next onAttach applies
     * initiallyActive.
     */
    public final ToggleTrigger resetToggle() {

        reset();

        // The default of false is also why writeFields writes this field only when it is true.
        initiallyActive = false;

        onActivate = null;
        onDeactivate = null;

        onTriggerOn = null;
        onTriggerOff = null;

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
            case 8050:
                initiallyActive = reader.readBool();
                break;
            case 5165:
                onActivate = (Listener)reader.readObject();
                break;
            case 17062:
                onDeactivate = (Listener)reader.readObject();
                break;
            // The negative tags come from narrowing to short and must match the casts in
            // writeFields exactly.
            case -17981:
                onTriggerOn = (Listener)reader.readObject();
                break;
            case -5478:
                onTriggerOff = (Listener)reader.readObject();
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
        writer.writeInt(-2080826618);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // Only true is written, because false is the reset default a reader already holds.
        if (initiallyActive) {
            writer.writeTag((short) 8050); writer.writeBool(initiallyActive);
        }

        if (onActivate != null) {
            writer.writeTag((short) 5165);
            writer.writeObject(onActivate);
        }

        if (onDeactivate != null) {
            writer.writeTag((short) 17062);
            writer.writeObject(onDeactivate);
        }

        if (onTriggerOn != null) {
            writer.writeTag((short) -17981);
            writer.writeObject(onTriggerOn);
        }

        if (onTriggerOff != null) {
            writer.writeTag((short) -5478);
            writer.writeObject(onTriggerOff);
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



        // Must stay in step with the same condition in writeFields.
        if (initiallyActive) {
            ++fieldCount;
        }

        if (onActivate != null) {
            ++fieldCount;
        }

        if (onDeactivate != null) {
            ++fieldCount;
        }

        if (onTriggerOn != null) {
            ++fieldCount;
        }

        if (onTriggerOff != null) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 95;

}
