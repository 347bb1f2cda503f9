/*
 * Fires particles from a named particle system in timed bursts. detach looks the system up by
 * targetName, takes its collision as projectileType and may start firing at once; startFiring and
 * stopFiring toggle the firing flag and run the optional callbacks, and bindListener calls them
 * for class-20 records. While firing, bindTiming lowers timeAccumulator by each step's delta and
 * fires one shot each time it is below zero, ending the burst after burstCount shots.
 * fireProjectile is the hook subclasses override to change where shots appear.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.animation.QualifiedNames;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.stream.gate.Binder;
import com.teltatra.game.scene.GameScene;
import com.teltatra.net.message.ActiveRecord;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.particle.ParticleEmitter;

/**
 * Spawns particles of a named particle system in bursts.
 */
public class Turret extends Cycle {
    // Timing value.
    public float timeAccumulator;

    // The count of shots so far in the burst.
    public int shotCount;

    // The number of shots in each burst.
    public int burstCount;

    // Is the turret currently firing?
    public boolean firing;

    /**
     * Emitter that shots are spawned into; set in detach from the target system's collision, and
     * while it is null shots are skipped.
     */
    public ParticleEmitter projectileType;

    // The name of the particle system to spawn from.
    public String targetName;

    /**
     * Time added back to timeAccumulator after each shot, in the same units as the timing deltas.
     */
    public float interval;

    /**
     * Width of the random spread around the rotation.
     */
    public float angleJitter;

    /**
     * Reused velocity vector, allocated in attachTo and overwritten by each shot.
     */
    public Vec2 tmpPoint;

    // The base speed of spawned particles.
    public float scaleBase;

    // The random extra speed range.
    public float scaleJitter;

    // Should the turret start firing automatically?
    public boolean autoStart;

    /**
     * Makes attachTo create an AimResolver animator instead of a Binder.
     */
    public boolean randomAngle;

    // The callback action to invoke on starting the turret.
    public Listener startCallback;

    // The callback action to invoke on stopping the turret.
    public Listener stopCallback;

    /**
     * Together with sizeY, gives a centred bounds box when both are above zero.
     */
    public float sizeX;

    public float sizeY;

    // The interval jitter range.
    public float intervalJitter;

    /**
     * getBoundsShape returns this same box on each call, rewritten in place.
     */
    public Box areaCache = Box.empty();

    /**
     * Copied from the target system's reverse flag; when set, bindTiming subtracts the raw delta
     * instead of the effective one.
     */
    public boolean useSecondaryRate;

    public final void startFiring() {
        // The guard keeps a repeated start from restarting the burst or running the callback
        // twice. A zero accumulator means the first step with a positive delta fires straight
        // away.
        if (!firing) {
            firing = true;
            shotCount = 0;
            timeAccumulator = 0.0f;
            notifyStart();
        }
    }

    public final void stopFiring() {
        // Only a running turret stops and notifies.
        if (firing) {
            firing = false;
            notifyStop();
        }
    }

    public final Turret initTurret() {
        // Reset inherited fields
        initCycle();

        // Initialize fields
        targetName = "";
        burstCount = 0;
        scaleBase = 1.0f;
        scaleJitter = 0.0f;
        startCallback = null;
        stopCallback = null;
        autoStart = false;
        interval = 0.2f;
        angleJitter = 0.0f;
        randomAngle = false;
        sizeX = 0.0f;
        sizeY = 0.0f;
        intervalJitter = 0.0f;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        if (randomAngle) {
            animator = AimResolver.create(this);
        } else {
            animator = Binder.create(this);
        }
        // Both callbacks visit the scene before the node itself is attached.
        if (startCallback != null) {
            startCallback.visit(scene);
        }
        if (stopCallback != null) {
            stopCallback.visit(scene);
        }
        tmpPoint = Vec2.zero();
        super.attachTo(scene, parent);
    }

    public final void notifyStart() {
        if (startCallback != null) {
            startCallback.apply(this, null);
        }
    }

    public final void notifyStop() {
        if (stopCallback != null) {
            stopCallback.apply(this, null);
        }
    }

    @Override
    public void bindTiming(Timing timing) {
        if (firing) {
            // Countdown: each step lowers the accumulator, and a shot is due whenever it is below
            // zero.
            timeAccumulator -= useSecondaryRate ? timing.getDelta() : timing.getEffectiveDelta();
            int rootIndex = markIndex != -1 ? markIndex : -1;
            // Checked once per step; when the timeline reports markIndex inactive, shots are still
            // counted and the timer still advances, but nothing spawns.
            boolean useIndex = getRoot().getScene().getTimeline().isActive(markIndex);
            // Several shots can fall in one step: accumulator 0, delta 0.5 and interval 0.2 give
            // -0.5, -0.3, -0.1 and then 0.1, so three shots. Testing firing ends the loop as soon
            // as stopFiring runs.
            while (firing && (timeAccumulator < 0.0f)) {
                if (useIndex) {
                    fireProjectile(rootIndex);
                }
                ++shotCount;
                // A burstCount of 0 never ends the burst.
                if (shotCount == burstCount
                        && burstCount != 0) {
                    stopFiring();
                }
                if (intervalJitter == 0.0f) {
                    timeAccumulator += interval;
                } else {
                    // Each gap gains a random share of intervalJitter on top of interval.
                    timeAccumulator += interval + LaggedFibonacciRandom.randomFloat() * intervalJitter;
                }
            }
        }
        super.bindTiming(timing);
    }

    public void fireProjectile(int rootIndex) {
        // Shots leave from the node's matrix position; BoxTurret and RadialTurret draw heading and
        // speed the same way and change only the spawn point.
        float modTime = getLocalTransform().rotation
                + (LaggedFibonacciRandom.randomFloat() - 0.5f)
                * angleJitter;
        tmpPoint
                .set(MathUtil.cosTurns(modTime), MathUtil.sinTurns(modTime))
                .scale(scaleBase + LaggedFibonacciRandom.randomFloat() * scaleJitter);
        if (projectileType != null) {
            projectileType.spawn(
                    getLocalTransform().getMatrix(), tmpPoint, modTime, rootIndex
            );
        }
    }

    @Override
    public Box getBoundsShape() {
        // With either size at zero or below, disable is called before the inherited bounds are
        // returned.
        if (sizeX > 0
                && sizeY > 0) {
            areaCache.setCentered(
                    getLocalTransform().getMatrix(), sizeX, sizeY
            );
            return areaCache;
        } else {
            disable();
            return super.getBoundsShape();
        }
    }

    @Override
    public int getClassId() {
        return 0x3a;
    }

    @Override
    public boolean isUpdatable() {
        return false;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x3a ? true : super.isKindOf(index);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        // The projectile type is resolved here from targetName. Only a node that passes isKindOf(52)
        // is used, and otherwise projectileType stays unchanged.
        SceneNode node = scene.getManager().findByName(targetName);
        if (node != null && node.isKindOf(52)) {
            ParticleSystem particleSystem = (ParticleSystem)node;
            projectileType = particleSystem.getCollision();
            // Decides which delta bindTiming subtracts.
            useSecondaryRate = particleSystem.reverse;
        }
        // Auto-start comes after the lookup, so a matching system is already in projectileType
        // when firing begins.
        if (autoStart) {
            startFiring();
        }
        super.detach(scene, parent);
    }

    @Override
    public void bindListener(Action trigger, Animation2 index) {
        // Class-20 triggers are treated as ActiveRecord: active starts firing and inactive stops
        // it, while any other trigger goes to the parent.
        if (trigger.isClass(20)) {
            if (((ActiveRecord)trigger).active) {
                startFiring();
            } else {
                stopFiring();
            }
        } else {
            super.bindListener(trigger, index);
        }
    }

    @Override
    public void prefixName(String prefix) {
        if (startCallback != null) {
            startCallback.setTag(prefix);
        }
        if (stopCallback != null) {
            stopCallback.setTag(prefix);
        }
        // Later lookups by targetName use the prefixed name; the callbacks receive the prefix as
        // their tag.
        targetName = QualifiedNames.qualifyName(targetName, prefix);
        super.prefixName(prefix);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (startCallback != null) {
            // Callback visibility follows the node's active state.
            startCallback.setVisible(active);
        }
        if (stopCallback != null) {
            stopCallback.setVisible(active);
        }
        super.setActive(scene, active);
    }

    @Override
    public void readField(Reader reader, short field) {
        // Each tag sets the same field that writeFields writes under it.
        switch (field) {
            case -8617: {
                angleJitter = reader.readFloat();
                break;
            }

            case -2744: {
                randomAngle = reader.readBool();
                break;
            }

            case 27949: {
                interval = reader.readFloat();
                break;
            }

            case -2977: {
                intervalJitter = reader.readFloat();
                break;
            }

            case -3247: {
                scaleBase = reader.readFloat();
                break;
            }

            case -691: {
                sizeX = reader.readFloat();
                break;
            }

            case -23001: {
                sizeY = reader.readFloat();
                break;
            }

            case -17789: {
                stopCallback = (Listener)reader.readObject();
                break;
            }

            case 12158: {
                burstCount = reader.readInt();
                break;
            }

            case -6985: {
                scaleJitter = reader.readFloat();
                break;
            }

            case 20650: {
                startCallback = (Listener)reader.readObject();
                break;
            }

            case 5514: {
                autoStart = reader.readBool();
                break;
            }

            case 7828: {
                targetName = reader.readString();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-2124032537);
        // The count is written before the fields, so fieldCount must match exactly the fields
        // writeFields emits.
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (!Strings.equalsNullSafe(targetName, "")) {
            writer.writeTag((short) 7828);
            writer.writeString(targetName);
        }

        if (burstCount != 0) {
            writer.writeTag((short) 12158);
            writer.writeInt(burstCount);
        }

        if (scaleBase != 1.0f) {
            writer.writeTag((short) -3247);
            writer.writeFloat(scaleBase);
        }

        if (scaleJitter != 0.0f) {
            writer.writeTag((short) -6985);
            writer.writeFloat(scaleJitter);
        }

        if (startCallback != null) {
            writer.writeTag((short) 20650);
            writer.writeObject(startCallback);
        }

        if (stopCallback != null) {
            writer.writeTag((short) -17789);
            writer.writeObject(stopCallback);
        }

        // Booleans are written only when true, so the value written is always true.
        if (autoStart) {
            writer.writeTag((short) 5514);
            writer.writeBool(autoStart);
        }

        if (interval != 0.2f) {
            writer.writeTag((short) 27949);
            writer.writeFloat(interval);
        }

        if (angleJitter != 0.0f) {
            writer.writeTag((short) -8617);
            writer.writeFloat(angleJitter);
        }

        if (randomAngle) {
            writer.writeTag((short) -2744);
            writer.writeBool(randomAngle);
        }

        if (sizeX != 0.0f) {
            writer.writeTag((short) -691);
            writer.writeFloat(sizeX);
        }

        if (sizeY != 0.0f) {
            writer.writeTag((short) -23001);
            writer.writeFloat(sizeY);
        }

        if (intervalJitter != 0.0f) {
            writer.writeTag((short) -2977);
            writer.writeFloat(intervalJitter);
        }
    }

    @Override
    public int fieldCount() {
        // Each test mirrors one in writeFields.
        int count = super.fieldCount();
        if (!Strings.equalsNullSafe(targetName, "")) {
            ++count;
        }
        if (burstCount != 0) {
            ++count;
        }
        if (scaleBase != 1.0f) {
            ++count;
        }
        if (scaleJitter != 0.0f) {
            ++count;
        }
        if (startCallback != null) {
            ++count;
        }
        if (stopCallback != null) {
            ++count;
        }
        if (autoStart) {
            ++count;
        }
        if (interval != 0.2f) {
            ++count;
        }
        if (angleJitter != 0.0f) {
            ++count;
        }
        if (randomAngle) {
            ++count;
        }
        if (sizeX != 0.0f) {
            ++count;
        }
        if (sizeY != 0.0f) {
            ++count;
        }
        if (intervalJitter != 0.0f) {
            ++count;
        }
        return count;
    }

    /**
     * Builds a turret with its defaults set by initTurret.
     */
    public static Turret newTurret() {
        return new Turret().initTurret();
    }
}
