package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.FlagMessage;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Path nodes track an anchor and their movement per step, and can be switched
 * on or off together with their path node children.
 */
public class PathNode extends Cycle {

    /**
     * Local fields.
     */
    public boolean active;
    public boolean useFrameTime;
    public float scale;

    /**
     * Internal state.
     */
    public Vec2 origin = Vec2.zero();
    public Vec2 anchor = Vec2.zero();
    public Vec2 offset = Vec2.zero();
    public Vec2 previous = Vec2.zero();

    /**
     * Creates a default path node object.
     *
     * @return a path node
     */
    public static PathNode create() {
        return new PathNode().initDefaults();
    }

    /**
     * Flag that indicates that this node requires continuous updates to function.
     */
    @Override
    public boolean isUpdatable() {
        return false;
    }

    /**
     * Returns the anchor, or the shared vector while inactive.
     */
    public final Vec2 getAnchor() {
        // While inactive, callers receive Vec2.shared instead of the node's own vectors.
        return (active)?anchor:Vec2.shared;
    }

    /**
     * Returns the current offset, or the shared vector while inactive.
     */
    public final Vec2 getOffset() {
        return (active)?offset:Vec2.shared;
    }

    /**
     * Whether the node is active, persistent and its mark is current.
     *
     * @return boolean whether the node is in view
     */
    public boolean isInView() {
        return active && isPersistent() && getRoot().getScene().getTimeline().isActive(getEndMark());
    }

    /**
     * Resets the configurable fields to their defaults.
     */
    public final PathNode initDefaults() {

        initCycle();

        active = true;
        useFrameTime = false;

        return this;
    }

    /**
     * Computes the current offsets and triggers internal simulation update.
     *
     * @param    timing             the current timing state
     */
    @Override
    public void bindTiming(Timing timing) {

        update(timing);

        //Update the current offset for this node.
        if (getParent() == null || !parent.isKindOf(22)) {
            offset.copyFrom(anchor);
        }
        else {

            // A zero delta, as when paused, gives a zero velocity instead of a division by zero.
            if (timing.getEffectiveDelta() > 0.0f) {
                // Example: moving from (10,0) to (16,0) over 0.5 seconds gives an offset of
                // (12,0).
                offset.copyFrom(getLocalTransform().getMatrix()).subtractInPlace(previous).divide(timing.getEffectiveDelta());
            }
            else {
                offset.set(0.0f,0.0f);
            }

        }

        // previous must be captured after the offset is computed, or the velocity would always be
        // zero.
        previous.copyFrom(getLocalTransform().getMatrix());

        super.bindTiming(timing);
    }

    /**
     * Handles activate messages; everything else goes to the base class.
     *
     * @param       action              the action generating the event
     * @param       animation           the animation that originated the action
     */
    @Override
    public void bindListener(Action action, Animation2 animation) {

        if (action.isClass(25)) {
            setActive(((FlagMessage)action).enabled,((FlagMessage)action).hidden);
        }
        else {
            super.bindListener(action,animation);
        }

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

            case 20591: {
                active = reader.readBool();
                break;
            }

            case -10954: {
                useFrameTime = reader.readBool();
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

        writer.writeInt(1834338061);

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

        // This is inverted because the default is true, so only false is written.
        if (!active) {
            writer.writeTag((short)20591);
            writer.writeBool(active);
        }

        if (useFrameTime) {
            writer.writeTag((short)-10954);
            writer.writeBool(useFrameTime);
        }

    }

    /**
     * Simulation screen-space anchor position based on derived classes.
     *
     * @param               timing              a class containing the current delta time for the simulation update
     */
    public void update(Timing timing) {}

    /**
     * Computes the time delta according to whether the update is using frame time.
     *
     * @return the calculated time delta
     */
    public final float getTimeDelta(Timing timing) {
        return (useFrameTime)?timing.getDelta():timing.getEffectiveDelta();
    }

    /**
     * Activates the node if necessary. Also propagates the value if necessary.
     *
     * @param          active               indicates the object should be active
     * @param          propagate            evaluate the enabled state recursively on child nodes
     */
    public void setActive(boolean active, boolean propagate) {

        this.active = active;

        if (animator != null) {
            animator.setEnabled(this.active);
        }

        if (propagate && children != null) {

            for (int i = 0; i < children.length; i++) {

                // Only path-node children are switched, and propagation always continues down
                // through them.
                if (children[i].isKindOf(22)) {
                    ((PathNode)children[i]).setActive(active,true);
                }

            }

        }

    }

    @Override
    public boolean isKindOf(int type) {

        if (type == 22) {
            return true;
        }

        return super.isKindOf(type);

    }

    @Override
    public int getClassId() { return 22; }

    @Override
    public int fieldCount() {

        int fieldCount = super.fieldCount();

        if (!active) fieldCount++;
        if (useFrameTime) fieldCount++;

        return fieldCount;

    }

}
