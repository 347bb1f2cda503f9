/*
 * Places a node at one frame of a frame animation. detach takes the frame source from a node, and
 * each bindTiming looks up frameIndex in it and copies that frame's position and rotation into
 * worldTransform, mirrored when the parent faces right. The node reports itself as not updatable,
 * creates its animator on attach, and serializes frameIndex only when one is set.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.animation.frame.Frame;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FrameSelector extends SceneNode {
    public EventAnimationPlayer frames;
    /**
     * -1 means no frame is selected: bindTiming leaves the transform alone and writeFields omits
     * the tag.
     */
    public int frameIndex;
    /**
     * Passed to findFrame on each lookup and replaced by whatever it returns.
     */
    public Frame currentFrame = Frame.create();

    public static FrameSelector create50() {
        return new FrameSelector().init();
    }

    @Override
    public  boolean isUpdatable() {
        return false;
    }

    public final FrameSelector init() {
        clearNode();
        frameIndex = -1;
        return this;
    }

    @Override
    public void bindTiming(Timing time) {
        // Needs both a selected index and a frame source; without them only super.bindTiming runs.
        if (frameIndex >= 0 && frames != null) {
            currentFrame = frames.findFrame(frameIndex, currentFrame);

            if (currentFrame != null) {
                boolean flippedX = false;
                // Only a parent that answers isKindOf(13) is cast to ControlNode, so only that kind
                // of parent can mirror the frame.
                if (parent.isKindOf(13))
                    flippedX = ((ControlNode) parent).isFacingRight();

                // A parent that is not visible pins x to 0. Otherwise x is mirrored by the flag,
                // e.g. a frame at x 12 gives 12 when isFacingRight() is false and -12 when it is
                // true.
                if (!parent.isVisible())
                    worldTransform.getMatrix().x = 0;
                else
                    worldTransform.getMatrix().x = !flippedX ? currentFrame.position.x : -currentFrame.position.x;
                worldTransform.getMatrix().y = currentFrame.position.y;

                worldTransform.getMatrix().divide(0.5f);

                // Rotation flips sign under the same flag as x.
                worldTransform.rotation = !flippedX ? currentFrame.rotation : -currentFrame.rotation;

                // Marks the transform as changed, since it was written directly above.
                dirty = true;
            }
        }

        super.bindTiming(time);
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // Each attach replaces the animator with a new Binder for this node before super.attachTo
        // runs.
        animator = Binder.create(this);

        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean created) {
        super.setActive(scene, created);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        switch (fieldID) {
            case 16313:
                frameIndex = stream.readInt();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-29586770);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void detach(GameScene scene, SceneNode node) {
        // Frames come from the node passed in, read through whichever of the two types its isKindOf
        // tests match; any other node leaves frames as it was.
        if (node.isKindOf(13))
            frames = ((ControlNode) node).getAnimator();
        else if (node.isKindOf(43))
            frames = ((AnimatedSprite) node).getFrames();

        super.detach(scene, node);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        if (frameIndex != -1) {
            stream.writeTag((short) 16313);
            stream.writeInt(frameIndex);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 46)
            return true;

        return super.isKindOf(testID);
    }

    /**
     * Returns the same id that isKindOf(46) accepts; the two must stay equal.
     */
    @Override
    public int getClassId() {
        return 46;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (frameIndex != -1)
            ++count;

        return (count);
    }
}
