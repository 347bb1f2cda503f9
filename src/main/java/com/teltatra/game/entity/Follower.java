/*
 * Follower is a node that eases its world position toward a target on each timing step. The target
 * is either one set by setTarget or the scene's active character, which this node claims through
 * the character's follower field while it is the scene's current platform. bindTiming closes a
 * fraction of the gap each step, and syncToTarget snaps straight onto the target. attachTo stores
 * the scene, and getTarget reads it whenever no explicit target is set.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Follower extends Scaled {
    /**
     * Set in attachTo, so getTarget without an explicit target relies on attach having run.
     */
    public GameScene scene;
    public SceneNode target;
    /**
     * Fraction of the gap closed per unit of timing delta. The default is 1, which is never
     * serialized.
     */
    public float speed;

    public static Follower createFollower() {
        return new Follower().initFollower();
    }

    public void syncToTarget() {
        SceneNode t = getTarget();
        if (t != null) {
            // Copies the target's local matrix into this node's world matrix, with no easing.
            getWorldTransform().getMatrix().copyFrom(t.getLocalTransform().getMatrix());
        }
    }

    // An explicit target wins; otherwise the scene's active character is claimed
    // when this node is the current platform and nothing else follows it yet.
    public final SceneNode getTarget() {
        SceneNode ret = null;
        if (target != null) {
            ret = target;
        } else if (scene.getActiveCharacter() != null) {
            // The claim is first come: once another node holds the character's follower field,
            // this node gets null.
            if (scene.getCurrentPlatform() == this && scene.getActiveCharacter().follower == null) {
                scene.getActiveCharacter().follower = this;
            }
            if (scene.getActiveCharacter().follower == this) {
                ret = scene.getActiveCharacter();
            }
        }
        return ret;
    }

    public final Follower initFollower() {
        initScaled();
        speed = 1;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        SceneNode t = getTarget();
        if (t != null) {
            // For a target answering isKindOf(11), the aim point is its rider position; otherwise
            // it is the target's local matrix. The difference runs from this node's world position
            // to that point.
            Vec2 difference = Vec2.minus (
                t.isKindOf(11)
                    ? ((Character)t).getRiderPosition()
                    : t.getLocalTransform().getMatrix(),
                getWorldTransform().getMatrix()
            );
            // For example, delta 0.016 and speed 1 move 1.6% of the gap. The cap at 1 lands
            // exactly on the target rather than past it when delta times speed is large.
            float advance = timing.getDelta() * speed;
            if (advance > 1) {
                advance = 1;
            }
            getWorldTransform().getMatrix().addInPlace(difference.scale(advance));
            markDirty(true);
        }
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // A new animator is bound on each attach, and the scene is stored before super.attachTo
        // runs.
        animator = Binder.create(this);
        this.scene = scene;
        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader data, short tag) {
        switch(tag) {
            case -18794:
                speed = data.readFloat();
                break;
            default:
                super.readField(data, tag);
        }
    }

    @Override
    public void writeHeader(Writer data) {
        data.writeInt(135554020);
        data.writeInt(fieldCount());
        writeFields(data);
    }

    @Override
    public void writeFields(Writer data) {
        super.writeFields(data);
        // The default speed of 1 is left out, matching fieldCount.
        if (speed != 1) {
            data.writeTag((short) -18794);
            data.writeFloat(speed);
        }
    }

    public final void setTarget(SceneNode target) {
        this.target = target;
    }

    @Override
    public boolean isKindOf(int typeLookup) {
        if (typeLookup == 36) return true;
        return super.isKindOf(typeLookup);
    }

    @Override
    public int getClassId() {
        return 36;
    }

    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (speed != 1) fields++;
        return fields;
    }

}
