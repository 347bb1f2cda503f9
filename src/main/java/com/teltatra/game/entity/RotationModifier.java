/*
 * Moves a node along a path child, from its current distance to a target distance set by an
 * action. attachTo takes the first child answering isKindOf(42) as the path, builds the easing and
 * leaves the animator disabled. detach measures where the node sits on the path and snaps it
 * there. A class-27 action sets startDistance and a clamped targetDistance, resets progress and
 * enables the animator. update then eases between the two distances and places the world pose at
 * that point on the path, and stop disables the node again once progress reaches 1.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.animation.Easing;
import com.teltatra.net.message.DistanceAction;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class RotationModifier extends PathNode {
    public float speed;
    public float progress;
    public float distance;
    public int easeMode;
    public float easeStrength;
    public float startDistance;
    public float targetDistance;
    public Easing easing;
    public Listener listener;
    public PathEntity path;
    /**
     * Set back to true on every attach, so the first update after it computes no anchor.
     */
    public boolean firstFrame = true;

    public static RotationModifier create() {
        return new RotationModifier().init();
    }

    /**
     * Ends a move: it notifies listener if one is set, then switches the animator off and clears
     * active. bindListener turns both back on for the next move.
     */
    public final void stop() {
        if (listener != null) {
            listener.apply(this, null);
        }
        animator.setEnabled(false);
        active = false;
    }

    public final RotationModifier init() {
        initDefaults();

        speed = 0.5f;
        easeMode = 0;
        easeStrength = 0.0f;

        listener = null;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 context) {
        if (action.isClass(27)) {
            // Without a path the action is dropped and is not passed to the base class.
            if (path != null) {
                DistanceAction m = (DistanceAction) action;
                // The new move starts from wherever distance currently is, so a move interrupted
                // midway continues from its current point.
                startDistance = distance;
                targetDistance = m.scale;
                // The target is clamped to the node count, so on a 5-node path a scale of 8
                // becomes 5. Only the upper end is clamped.
                if (targetDistance > path.getNodes().length) {
                    targetDistance = path.getNodes().length;
                }

                progress = 0.0f;
                active = true;
                animator.setEnabled(true);
            }
        } else {
            super.bindListener(action, context);
        }
    }

    @Override
    public void attachTo(GameScene gameScene, SceneNode layer) {
        firstFrame = true;

        if (listener != null) {
            listener.visit(gameScene);
        }

        easing = Easing.createEasing(easeMode, easeStrength);

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // The first child answering true to isKindOf(42) becomes the path; later matches are
                // ignored.
                if (children[i].isKindOf(42)) {
                    path = (PathEntity)children[i];
                    break;
                }
            }
        }
        // The animator is created after the path search and switched off after the base attach, so
        // the node waits for a class-27 action before moving.
        animator = Binder.create(this);

        super.attachTo(gameScene, layer);
        if (animator != null) {
            animator.setEnabled(false);
        }
    }

    @Override
    public void setActive(GameScene gameScene, boolean active) {
        if (listener != null) {
            listener.setVisible(active);
        }
        super.setActive(gameScene, active);
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            // Tags 7957, 18492 and 21311 carry speed, easeMode and easeStrength here, the same as
            // in OscillationModifier.
            case 31588: {
                    listener = (Listener)reader.readObject();
                }
                break;
            case 7957: {
                    speed = reader.readFloat();
                }
                break;
            case 18492: {
                    easeMode = reader.readInt();
                }
                break;
            case 21311: {
                    easeStrength = reader.readFloat();
                }
                break;
            default: {
                super.readField(reader, tag);
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(6740489);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void detach(GameScene gameScene, SceneNode parent) {
        // The base detach runs first, and the position on the path is then read from the local
        // transform.
        super.detach(gameScene, parent);

        if (path != null) {
            transferTo(path);
        }

        if (path != null) {
            distance = path.distanceAlongPath(getLocalTransform().getMatrix());
            // progress is distance as a fraction of the node count. For example, distance 2 on a
            // 4-node path gives 0.5.
            progress = distance / path.getNodes().length;
            startDistance = distance;
            worldTransform.getMatrix().copyFrom(path.positionAlongPath(distance));
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (speed != 0.5f) {
            writer.writeTag((short)7957);
            writer.writeFloat(speed);
        }
        if (easeMode != 0) {
            writer.writeTag((short)18492);
            writer.writeInt(easeMode);
        }
        if (easeStrength != 0.0f) {
            writer.writeTag((short)21311);
            writer.writeFloat(easeStrength);
        }
        // fieldCount counts the listener under the same null test.
        if (listener != null) {
            writer.writeTag((short)31588);
            writer.writeObject(listener);
        }
    }

    @Override
    public void update(Timing timing) {
        if (isInView()) {
            float delta = getTimeDelta(timing);

            // Once progress reaches 1 it is no longer advanced, so stop runs only on the frame
            // that reaches it.
            if (progress < 1.0f) {
                progress += delta * speed;
                if (progress >= 1.0f) {
                    progress = 1.0f;
                    stop();
                }
            }

            // For example, startDistance 1, targetDistance 4 and an eased value of 0.5 give
            // distance 1 + 0.5 * 3 = 2.5.
            distance = startDistance + easing.apply(progress) * (targetDistance - startDistance);

            origin.copyFrom(getWorldTransform().getMatrix());

            getWorldTransform().getMatrix().copyFrom(path.positionAlongPath(distance));

            // Skipped on the first frame after attach, and when delta is 0 so that nothing is
            // divided by zero.
            if (!firstFrame && delta > 0.0f) {
                // Anchor becomes the position change divided by delta.
                anchor.copyFrom(getWorldTransform().getMatrix()).subtractInPlace(origin).scale(1.0f / delta);
            }
            firstFrame = false;
            markDirty(true);
        }

        super.update(timing);
    }

    @Override
    public void prefixName(String base) {
        // The listener takes the same base name that this node passes to its base class.
        if (listener != null) {
            listener.setTag(base);
        }
        super.prefixName(base);
    }

    @Override
    public boolean isKindOf(int query) {
        if (query == 27)
            return true;

        return super.isKindOf(query);
    }

    @Override
    public int getClassId() {
        return 27;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (speed != 0.5f) {
            count++;
        }
        if (easeMode != 0) {
            count++;
        }
        if (easeStrength != 0.0f) {
            count++;
        }
        if (listener != null) {
            count++;
        }
        return count;
    }
}
