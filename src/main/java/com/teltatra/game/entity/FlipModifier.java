/*
 * Moves a node between two captured poses, driven by the toggle state it inherits from
 * ToggleModifier. detach records the current world pose as fromTransform and derives toTransform
 * from the first class-38 child. attachTo captures fromTransform again after the base attach. Each
 * update moves progress toward 1 while untoggled, at enterSpeed, or toward 0 while toggled, at
 * exitSpeed. It then blends the world pose with a weight of 1 minus the eased progress and fires
 * listeners when an end is reached. readField, writeFields and fieldCount share the two speed
 * tags, and a speed is written only when it differs from 1.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlipModifier extends ToggleModifier {
    public static FlipModifier create() {
        return new FlipModifier().initFlip();
    }

    public Transform fromTransform;
    public float enterSpeed;
    public Transform toTransform;
    public float exitSpeed;

    /**
     * Called by update when exit brings progress down to 0. It fires activeListener and then
     * finishListener, each only if it is set.
     */
    public final void onExitComplete() {
        if (activeListener != null) {
            activeListener.apply(this, null);
        }
        if (finishListener != null) {
            finishListener.apply(this, null);
        }
    }

    /**
     * Called by update when entry brings progress up to 1. It fires inactiveListener and then
     * finishListener, each only if it is set.
     */
    public final void onEnterComplete() {
        if (inactiveListener != null) {
            inactiveListener.apply(this, null);
        }
        if (finishListener != null) {
            finishListener.apply(this, null);
        }
    }

    public final FlipModifier initFlip() {
        // ToggleModifier.init is final and returns this, so the cast holds for a FlipModifier. The
        // base listeners and easing settings are reset before the speeds get their defaults.
        FlipModifier m = (FlipModifier)super.init();

        exitSpeed = 1.0f;
        enterSpeed = 1.0f;

        return m;
    }

    public FlipModifier() {
        fromTransform = Transform.create();
        toTransform = Transform.create();
    }

    @Override
    public void attachTo(GameScene gameScene, SceneNode layer) {
        // The binder is made before the base attach runs. fromTransform is captured after it, from
        // the world pose as the base attach leaves it.
        animator = Binder.create(this);

        super.attachTo(gameScene, layer);

        fromTransform.copyFrom(getWorldTransform());
    }

    @Override
    public void setActive(GameScene gameScene, boolean active) {
        super.setActive(gameScene, active);
    }

    @Override
    public void mirror(SceneNode context) {
        if (fromTransform != null) {
            fromTransform.getMatrix().x = -fromTransform.getMatrix().x;
            fromTransform.rotation = -fromTransform.rotation;
        }
        if (toTransform != null) {
            toTransform.getMatrix().x = -toTransform.getMatrix().x;
            toTransform.rotation = -toTransform.rotation;
        }
        super.mirror(context);
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -13656 /* 51880 */: {
                    exitSpeed = reader.readFloat();
                }
                break;
            case -12763 /* 52773 */: {
                    enterSpeed = reader.readFloat();
                }
                break;
            default: {
                super.readField(reader, tag);
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-873695669);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    /**
     * Same end point capture as the oscillation node: the first class-38 child sets the offset,
     * else toTransform weight stays 0.
     */
    @Override
    public void detach(GameScene gameScene, SceneNode parent) {
        fromTransform.copyFrom(getWorldTransform());
        toTransform.scale = 0.0f;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                int classId = children[i].getClassId();
                if (classId == 38) {
                    SceneNode pivot = children[i];
                    Transform delta = Transform.create();
                    delta.getMatrix().copyFrom(pivot.getWorldTransform().getMatrix()).subtractInPlace(fromTransform.getMatrix());
                    toTransform.combine(fromTransform, delta);
                    break;
                }
            }
        }

        super.detach(gameScene, parent);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // A speed equal to its initFlip default of 1 is left out. fieldCount applies the same
        // tests, so the count that writeHeader writes matches the fields that follow.
        if (exitSpeed != 1.0f) {
            writer.writeTag((short)-13656);
            writer.writeFloat(exitSpeed);
        }
        if (enterSpeed != 1.0f) {
            writer.writeTag((short)-12763);
            writer.writeFloat(enterSpeed);
        }
    }

    @Override
    public void update(Timing timing) {
        if (isInView()) {
            float delta = getTimeDelta(timing);
            if (delta > 0.0f) {
                // the first frame always applies the transform
                boolean dirty = firstFrame;

                // Untoggled: progress climbs toward 1. For example, progress 0.9, delta 0.25 and
                // enterSpeed 1 give 1.15, which is clamped to 1, and onEnterComplete fires once.
                // Later frames skip this branch because progress is no longer below 1.
                if (!toggled && progress < 1.0f) {
                    progress += delta * enterSpeed;
                    if (progress >= 1.0f) {
                        progress = 1.0f;
                        onEnterComplete();
                    }
                    dirty = true;
                } else if (toggled && progress > 0.0f) {
                    progress -= delta * exitSpeed;
                    if (progress <= 0.0f) {
                        progress = 0.0f;
                        onExitComplete();
                    }
                    dirty = true;
                }

                if (dirty) {
                    float easeStep = easing.apply(progress);
                    // origin keeps the pose from before this blend, so the step below can measure
                    // how far the blend moved the node.
                    origin.copyFrom(getWorldTransform().getMatrix());
                    getWorldTransform().lerp(fromTransform, toTransform, 1.0f - easeStep);

                    // The first frame's jump onto the blended pose is not counted as movement.
                    if (!firstFrame && delta > 0.0f) {
                        anchor.copyFrom(getWorldTransform().getMatrix()).subtractInPlace(origin).scale(1.0f / delta);
                    }
                    firstFrame = false;
                    markDirty(true);
                } else {
                    // A frame that changes nothing reports zero x and y movement, so an earlier
                    // frame's rate does not linger.
                    anchor.x = 0.0f;
                    anchor.y = 0.0f;
                }
            }
        }
        super.update(timing);
    }

    @Override
    public boolean isKindOf(int query) {
        if (query == 25)
            return true;

        return super.isKindOf(query);
    }

    @Override
    public int getClassId() {
        return 25;
    }

    @Override
    public int fieldCount() {
        // Must add one for each field that writeFields emits, under the same default tests.
        int count = super.fieldCount();
        if (exitSpeed != 1.0f) {
            count++;
        }
        if (enterSpeed != 1.0f) {
            count++;
        }
        return count;
    }
}
