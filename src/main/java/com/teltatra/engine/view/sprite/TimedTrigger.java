package com.teltatra.engine.view.sprite;

import com.teltatra.animation.core.Timing;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.stream.gate.InvertingGate;
import com.teltatra.pool.Reader;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.Writer;

/**
 * Fires {@link #startAction} when a state id is set and {@link #stopAction}
 * once that id is no longer running.
 */
public class TimedTrigger extends TriggerBase {

    /**
     * Called when this trigger turns on.
     */
    public Listener startAction;

    /**
     * Called when this trigger turns off.
     */
    public Listener stopAction;


    /**
     * Set on attach and never cleared on detach.
     */
    public GameScene owner;

    /**
     * The internal timer for this trigger.
     */
    public Trigger timer;

    /**
     * The id checked on each tick; reset to -1 once it is no longer running.
     */
    public int state;

    /**
     * @see TriggerBase#bindTiming(Timing)
     */
    @Override
    public void bindTiming(Timing timing) {

        // A state of zero or below is ignored here, so setState(0) starts the action but this tick
        // never stops it. The stop branch runs once, because state becomes -1 afterwards.
        if (state > 0 && !EffectManager.isRunning(state)) {
            if (stopAction != null) {
                stopAction.apply(this, null);
            }
            // Turning the timer off here means the next tick only happens after another setState.
            timer.setEnabled(false);
            state = -1;
        }

    }

    /**
     * @see TriggerBase#onAttach(GameScene)
     */
    @Override
    public void onAttach(GameScene scene) {

        owner = scene;

        // Register our scene timer
        timer = InvertingGate.create(this, false);
        // The timer starts off, so no tick runs until setState turns it on.
        timer.setEnabled(false);
        scene.addTrigger(timer);

        if (startAction != null) {
            startAction.visit(scene);
        }

        if (stopAction != null) {
            stopAction.visit(scene);
        }

    }

    /**
     * @see TriggerBase#onDetach(GameScene, boolean)
     */
    @Override
    public void onDetach(GameScene scene, boolean initialized) {

        // The timer is turned off before the reference is dropped, so it no longer ticks; it is not
        // removed from the scene in this method, and setState will throw if called after this.
        if (timer != null) {
            timer.setEnabled(false);
        }
        timer = null;

        if (startAction != null) {
            startAction.setVisible(initialized);
        }

        if (stopAction != null) {
            stopAction.setVisible(initialized);
        }

    }

    /**
     * Sets the state id. A non-negative id fires {@link #startAction} and
     * activates the timer.
     */
    public final void setState(int state) {
        // A negative id still replaces the stored state but fires nothing; the stored value then
        // blocks the stop check in bindTiming.
        if (state >= 0) {
            if (startAction != null) {
                startAction.apply(this, null);
            }
            // Requires a prior onAttach; before that the timer is null and this line throws.
            timer.setEnabled(true);
        }
        this.state = state;
    }


///////////////////////////////////////////////////////////////////////////
//                          Initialization                               //
///////////////////////////////////////////////////////////////////////////


    public static TimedTrigger newTimedTrigger() {
        return new TimedTrigger().resetTimed();
    }

    public final TimedTrigger resetTimed() {

        // Runs the base reset first so the start call and the label clear happen before the
        // subclass fields are cleared.
        reset();

        startAction = null;
        stopAction = null;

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
            case 22343:
                // A missing tag leaves the field null, and writeFields skips null listeners, so
                // null and absent mean the same on the wire.
                startAction = (Listener)reader.readObject();
                break;
            case 30868:
                stopAction = (Listener)reader.readObject();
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
        writer.writeInt(1432262249);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }


    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);



        // The order and conditions must match fieldCount so the count in the header stays
        // accurate.
        if (startAction != null) {
            writer.writeTag((short) 22343);
            writer.writeObject(startAction);
        }

        if (stopAction != null) {
            writer.writeTag((short) 30868);
            writer.writeObject(stopAction);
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




        // Counted only when non-null, in step with writeFields.
        if (startAction != null) {
            ++fieldCount;
        }

        if (stopAction != null) {
            ++fieldCount;
        }


        return fieldCount;
    }

    private static final int CLASS_ID_OF_PROP = 102;

}
