/*
 * Spins a node's world rotation at a set rate and fires spawnListener each time the amount turned
 * passes spawnInterval. Rotation is wrapped by one unit when it leaves the range 0 to 1. The
 * amount turned accumulates as an absolute value, so spinning either way counts toward a spawn. A
 * kind-26 action replaces speed with its ratio. attachTo enables the animator according to active,
 * seeds the accumulator with spawnRate and marks the first frame. Fields that differ from their
 * init defaults are written with their tags, and fieldCount counts the same set.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.SpeedAction;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class SpawnModifier extends PathNode {
    public static SpawnModifier create() {
        return new SpawnModifier().init();
    }

    public float speed;
    public Listener spawnListener;
    public float spawnInterval;
    public float spawnRate;
    public float spawnAccumulator;

    public boolean firstFrame;

    /**
     * Called once for each whole interval crossed in update, and does nothing without a listener.
     */
    public final void fireSpawn() {
        if (spawnListener != null) {
            spawnListener.apply(this, null);
        }
    }

    public final SpawnModifier init() {
        initDefaults();

        speed = 0.1f;

        spawnListener = null;
        spawnInterval = 0.0f;
        spawnRate = 0.0f;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 context) {
        // The speed change is applied, and the action is still passed on to the base class
        // afterwards.
        if (action.isKindOf(26)) {
            SpeedAction m = (SpeedAction)action;
            speed = m.ratio;
        }
        super.bindListener(action, context);
    }

    @Override
    public void attachTo(GameScene gameScene, SceneNode layer) {
        animator = Binder.create(this);
        // The animator starts enabled only if the node is already active.
        animator.setEnabled(active);

        if (spawnListener != null) {
            spawnListener.visit(gameScene);
        }

        // Seeding the accumulator with spawnRate brings the first spawn forward. With
        // spawnInterval 1 and spawnRate 0.6, a turn of just over 0.4 fires it.
        spawnAccumulator = spawnRate;
        firstFrame = true;

        super.attachTo(gameScene, layer);
    }

    @Override
    public void setActive(GameScene gameScene, boolean active) {
        if (spawnListener != null) {
            spawnListener.setVisible(active);
        }
        super.setActive(gameScene, active);
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -24563 /* 40973 */: {
                    spawnInterval = reader.readFloat();
                }
                break;
            case -12452 /* 53084 */: {
                    spawnListener = (Listener)reader.readObject();
                }
                break;
            case 4446 /* 4446 */: {
                    spawnRate = reader.readFloat();
                }
                break;
            case 7957 /* 7957 */: {
                    speed = reader.readFloat();
                }
                break;
            default: {
                super.readField(reader, tag);
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(73386843);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (speed != 0.1f) {
            writer.writeTag((short)7957);
            writer.writeFloat(speed);
        }
        if (spawnListener != null) {
            writer.writeTag((short)-12452);
            writer.writeObject(spawnListener);
        }
        if (spawnInterval != 0.0f) {
            writer.writeTag((short)-24563);
            writer.writeFloat(spawnInterval);
        }
        if (spawnRate != 0.0f) {
            writer.writeTag((short)4446);
            writer.writeFloat(spawnRate);
        }
    }

    @Override
    public void update(Timing timing) {
        if (isInView()) {
            float delta = getTimeDelta(timing);

            // delta2 is this frame's turn, and it is negative when speed is negative.
            float delta2 = speed * delta;
            getWorldTransform().rotation += delta2;
            // Wraps by one unit: 1.05 becomes 0.05, and -0.02 becomes 0.98.
            if (getWorldTransform().rotation > 1.0f) {
                getWorldTransform().rotation -= 1.0f;
            }
            if (getWorldTransform().rotation < 0.0f) {
                getWorldTransform().rotation += 1.0f;
            }

            // When spawnInterval is 0 or less, no spawns fire and the accumulator is left
            // unchanged.
            if (spawnInterval > 0.0f) {
                spawnAccumulator += MathUtil.absFloat(delta2);

                // A loop rather than a single test, so a large turn fires several spawns in one
                // frame. For example, accumulator 0.2, turn 0.4 and interval 0.25 give 0.6, two
                // spawns and a remainder of 0.1. The strict comparison means reaching the interval
                // exactly does not fire.
                while (spawnAccumulator > spawnInterval) {
                    spawnAccumulator -= spawnInterval;
                    fireSpawn();
                }
            }

            // Anchor is skipped on the first frame and on zero delta, where dividing by delta
            // would give no finite speed.
            if (!firstFrame && delta > 0.0f) {
                anchor.copyFrom(worldTransform.getMatrix()).subtractInPlace(origin).scale(1.0f / delta);
            }
            // origin is taken after the anchor step, so the next frame measures its movement from
            // this frame's pose.
            origin.copyFrom(worldTransform.getMatrix());
            firstFrame = false;
            markDirty(true);
        }
        super.update(timing);
    }

    @Override
    public void prefixName(String base) {
        if (spawnListener != null) {
            spawnListener.setTag(base);
        }
        super.prefixName(base);
    }

    @Override
    public boolean isKindOf(int query) {
        if (query == 26)
            return true;

        return super.isKindOf(query);
    }

    @Override
    public int getClassId() {
        return 26;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (speed != 0.1f) {
            count++;
        }
        if (spawnListener != null) {
            count++;
        }
        if (spawnInterval != 0.0f) {
            count++;
        }
        if (spawnRate != 0.0f) {
            count++;
        }
        return count;
    }
}
