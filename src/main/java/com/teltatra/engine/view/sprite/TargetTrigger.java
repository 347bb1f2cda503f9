package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.FlaggedPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.input.state.InputState;
import com.teltatra.stream.gate.ClosedGate;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * Checks the owner's input state for the target id and fires a listener
 * on a press or a release.
 * </pre>
 */
public class TargetTrigger extends TriggerBase {

    /**
     * Called when the target is just pressed.
     */
    public Listener onHit;

    /**
     * Called when the target is just released.
     */
    public Listener onMiss;

    /**
     * The id of the target to check.
     */
    public int targetId;


    /**
     * Internal tracker, enabled and disabled by flag messages.
     */
    public Trigger timer;

    /**
     * Our internal owner
     */
    public GameScene owner;

    /**
     * Whether the tracker was active on the last tick or not.
     */
    public boolean enabled;

    /**
     * Not read or written anywhere in this class.
     */
    public Vec2 tracker = Vec2.zero();

    /**
     * @see TriggerBase#bindTiming(Timing)
     */
    @Override
    public void bindTiming(Timing timing) {

        // The enabled value comes from the previous tick, so input is checked starting one tick
        // after the tracker is switched on.
        if (owner != null && enabled) {

            // Look at the owner's control state to detect if the target
            // was pressed or released.

            final InputState controls = owner.getInputState();

            if (controls != null) {

                // A negative id, including the default -1, turns off both input checks.
                if (targetId >= 0) {
                    if (onHit != null &&
                            controls.isJustPressedEnabled(targetId, null)) {
                        onHit.apply(this, null);
                    }
                    if (onMiss != null &&
                            controls.isJustReleased(targetId, null)) {
                        onMiss.apply(this, null);
                    }
                }

            }

        }

        // Runs even when owner is null, so timer must already be set by onAttach before any tick.
        enabled = timer.isEnabled();
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {
        if (action.isKindOf(11)) {
            final FlaggedPacket flag = (FlaggedPacket)action;

            timer.setEnabled(flag.flagged);
            // Disabling clears enabled at once, so no input check runs on the next tick; enabling
            // waits for bindTiming to copy the state across.
            if (!flag.flagged) {
                enabled = false;
            }
        } else {
            super.bindListener(action, host);
        }
    }

    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {

        // Keep track of our owning scene
        owner = scene;

        // Register our timer tracker
        timer = ClosedGate.create(this);
        // The tracker starts off, so nothing fires until a flag message with the flag set arrives.
        timer.setEnabled(false);
        scene.addTrigger(timer);

        if (onHit != null) {
            onHit.visit(scene);
        }

        if (onMiss != null) {
            onMiss.visit(scene);
        }

        super.onAttach(scene);
    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        if (onHit != null) {
            onHit.setVisible(initialized);
        }

        if (onMiss != null) {
            onMiss.setVisible(initialized);
        }

        // Stop our timer tracker
        if (timer != null) {
            timer.setEnabled(false);
        }

        super.onDetach(scene, initialized);

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static TargetTrigger newTargetTrigger() {
        return new TargetTrigger().resetTarget();
    }

    public final TargetTrigger resetTarget() {

        reset();

        onHit = null;
        onMiss = null;

        // -1 means no target and is also the value writeFields leaves out.
        targetId = -1;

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
            case 11919:
                onHit = (Listener)reader.readObject();
                break;
            case 12221:
                onMiss = (Listener)reader.readObject();
                break;
            case 31485:
                targetId = reader.readInt();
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
        writer.writeInt(1572414412);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (onHit != null) {
            writer.writeTag((short) 11919);
            writer.writeObject(onHit);
        }

        if (onMiss != null) {
            writer.writeTag((short) 12221);
            writer.writeObject(onMiss);
        }

        // Kept in step with fieldCount; only a targetId other than the default is written.
        if (targetId != -1) {
            writer.writeTag((short) 31485); writer.writeInt(targetId);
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



        if (onHit != null) {
            ++fieldCount;
        }

        if (onMiss != null) {
            ++fieldCount;
        }

        if (targetId != -1) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 98;

}
