/*
 * Swings a node back and forth between a start pose and an end pose, with no end to the cycle.
 * detach captures the start as the current world pose and builds the end from the first class-38
 * child. attachTo builds the easing curve from easeMode and easeStrength, which update relies on.
 * Each update advances progress over a range of 0 to 2, folds it into 0 to 1 so it rises and then
 * falls, and blends the world pose by the eased value. speed, easeMode and easeStrength are
 * written only when they differ from their init defaults, matching fieldCount.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.animation.Easing;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class OscillationModifier extends PathNode {
    public static OscillationModifier create() {
        return new OscillationModifier().init();
    }

    public Easing easing;
    public float speed;
    public  float progress;
    public Transform fromTransform;
    public Transform toTransform;
    public int easeMode;
    public float easeStrength;

    public OscillationModifier() {
        fromTransform = Transform.create();
        toTransform = Transform.create();
    }

    public final OscillationModifier init() {
        initDefaults();

        speed = 0.5f;
        easeMode = 0;
        easeStrength = 0.0f;

        return this;
    }

    @Override
    public void attachTo(GameScene gameScene, SceneNode layer) {
        animator = Binder.create(this);

        // easing is built only here, so a change to easeMode or easeStrength takes effect at the
        // next attach.
        easing = Easing.createEasing(easeMode, easeStrength);

        super.attachTo(gameScene, layer);
    }

    @Override
    public void setActive(GameScene gameScene, boolean active) {
        super.setActive(gameScene, active);
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch(tag) {
            case 18492 /* 18492 */: {
                    easeMode = reader.readInt();
                }
                break;
            case 7957 /* 7957 */: {
                    speed = reader.readFloat();
                }
                break;
            case 21311 /* 21311 */: {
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
        writer.writeInt(1870277873);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    /**
     * Captures the current world transform as the start; the end equals it unless a child with
     * class id 38 gives an offset.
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
                    // The offset is the pose difference from the start to the first class-38
                    // child; later such children are ignored.
                    delta.getMatrix().copyFrom(pivot.getWorldTransform().getMatrix()).subtractInPlace(fromTransform.getMatrix());
                    toTransform.combine(fromTransform, delta);
                    break;
                }
            }
        }

        // The base detach runs only after both poses have been captured.
        super.detach(gameScene, parent);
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
    }

    @Override
    public void update(Timing timing) {
        if (isInView()) {
            float delta = getTimeDelta(timing);

            if (delta > 0.0f) {
                // progress runs over 0 to 2 and wraps by one period. For example, progress 1.8,
                // delta 0.5 and speed 0.5 give 2.05, which wraps to 0.05. With a negative speed,
                // the second test wraps the value upward.
                progress += delta * speed;
                if (progress > 2.0f) {
                    progress -= 2.0f;
                }
                if (progress < 0.0f) {
                    progress += 2.0f;
                }

                // Folds 0 to 2 into a rise and a fall: 0.6 stays 0.6 and 1.4 becomes 0.6, so both
                // halves of the cycle pass through the same poses.
                float reverseProgress = progress > 1.0f ? 2.0f - progress : progress;
                float easeStep = easing.apply(reverseProgress);

                // origin holds the pose from before the blend. anchor then becomes the pose change
                // divided by delta, which is positive on this path.
                origin.copyFrom(getWorldTransform().getMatrix());
                getWorldTransform().lerp(fromTransform, toTransform, easeStep);

                anchor.copyFrom(getWorldTransform().getMatrix()).subtractInPlace(origin).scale(1.0f / delta);
                markDirty(true);
            }
        }
        super.update(timing);
    }

    @Override
    public boolean isKindOf(int query) {
        if (query == 23)
            return true;

        return super.isKindOf(query);
    }

    @Override
    public int getClassId() {
        return 23;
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
        return count;
    }
}
