package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.FlaggedPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.ClosedGate;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * <pre>
 * Fires a listener when the owner's host becomes visible and another when
 * it stops being visible.
 * </pre>
 */
public class VisibilityTrigger extends TriggerBase {

    /**
     * Called when the host becomes visible.
     */
    public Listener onEnter;

    /**
     * Called when the host stops being visible.
     */
    public Listener onExit;


    /**
     * Internal timer to check for any changes in our visibility.
     */
    public Trigger timer;

    /**
     * The current owner of this timer.
     */
    public GameScene owner;

    /**
     * Whether we were visible on the last tick.
     */
    public boolean wasVisible;

    /**
     * Whether we are currently enabled or not.
     */
    public boolean enabled;

    /**
     * @see TriggerBase#bindTiming(Timing)
     */
    @Override
    public void bindTiming(Timing timing) {

        if (owner != null && enabled) {

            // Edge detection against the previous tick, so each listener fires once per change and
            // not on every frame while the state holds.
            if (!wasVisible && owner.host.isVisible()) {
                // Just entered
                if (this.onEnter != null) {
                    this.onEnter.apply(this, null);
                }
            }
            if (wasVisible && !owner.host.isVisible()) {
                // Just exited
                if (this.onExit != null) {
                    this.onExit.apply(this, null);
                }
            }

            // Updated only while enabled, so after a pause the first tick compares against the
            // visibility from before the pause.
            wasVisible = owner.host.isVisible();
        }

        // Becomes true one tick after the flag turns the timer on, which delays the first check by
        // a tick.
        enabled = timer.isEnabled();
    }

    /**
     * @see Animation2#bindListener(Action, Animation2)
     */
    @Override
    public void bindListener(Action action, Animation2 host) {
        if (action.isKindOf(11)) {
            final FlaggedPacket flag = (FlaggedPacket)action;

            // Turning off clears enabled immediately so no enter or exit fires after the disable.
            timer.setEnabled(flag.flagged);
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
        this.owner = scene;

        // Register our timer tracker
        this.timer = ClosedGate.create(this);
        this.timer.setEnabled(false);
        scene.addTrigger(timer);

        if (this.onEnter != null) {
            this.onEnter.visit(scene);
        }

        if (this.onExit != null) {
            this.onExit.visit(scene);
        }

        super.onAttach(scene);
    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        if (this.onEnter != null) {
            this.onEnter.setVisible(initialized);
        }

        if (this.onExit != null) {
            this.onExit.setVisible(initialized);
        }

        // Stop our timer tracker
        if (this.timer != null) {
            this.timer.setEnabled(false);
        }

        super.onDetach(scene, initialized);

    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static VisibilityTrigger newVisibilityTrigger() {
        return new VisibilityTrigger().resetVisibility();
    }

    public final VisibilityTrigger resetVisibility() {

        reset();

        onEnter = null;
        onExit = null;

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
            // The read order of the cases has no effect; the writer emits onEnter before onExit.
            case -9270:
                onExit = (Listener)reader.readObject();
                break;
            case 10657:
                onEnter = (Listener)reader.readObject();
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
        writer.writeInt(-439355208);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (onEnter != null) {
            writer.writeTag((short) 10657);
            writer.writeObject(onEnter);
        }

        if (onExit != null) {
            writer.writeTag((short) -9270);
            writer.writeObject(onExit);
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



        if (onEnter != null) {
            ++fieldCount;
        }

        if (onExit != null) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 99;

}
