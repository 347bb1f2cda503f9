/*
 * Particle-burst settings that serialize like the other messages, with each field written only
 * when it differs from its init default. emit spawns a burst of particles on demand. apply stores
 * per-call data for emit to read, and emit clears that data when it is done, so apply must come
 * before each emit whose origin needs it. visit records the scene whose camera and timeline emit
 * reads. The same point object is passed to every spawn call in a burst.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.geom.Vec2;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.core.ParticleRef;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.TurretBehavior;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class EffectPacket extends BaseMessage {

    public GameScene owner;
    public Object data;

    /**
     * Particles spawned per burst; the default is 4.
     */
    public int count;
    /**
     * Added, in turns, to the launch angle on the particle-reference and transform paths, but not
     * on the action-record path.
     */
    public float offsetA;
    /**
     * Base length of each spawned vector, before spread adds a random share on top.
     */
    public float scale;
    /**
     * Multiplied by a fresh random value for each particle to lengthen its vector.
     */
    public float spread;
    /**
     * Width of the random angle offset, centred on the launch angle by the -0.5 shift.
     */
    public float jitter;
    /**
     * When true, emit spawns only if the launch point lies inside the camera bounds; false skips
     * that test.
     */
    public boolean flag;

    /*
     * Runtime scratch vector; not serialized.
     */
    public Vec2 point = Vec2.zero();

    public static EffectPacket create() {
        return new EffectPacket().init();
    }

    public final EffectPacket init() {
        super.initNamed();
        this.count = 4;
        this.offsetA = 0.0f;
        this.scale = 1.0f;
        this.spread = 0.0f;
        this.jitter = 0.0f;
        this.flag = true;
        return this;
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // These defaults must match init, so count 4 and scale 1 are left out of the stream.
        if (this.count != 4) n += 1;
        if (this.offsetA != 0.0f) n += 1;
        if (this.scale != 1.0f) n += 1;
        if (this.spread != 0.0f) n += 1;
        if (this.jitter != 0.0f) n += 1;
        if (!this.flag) n += 1;
        return n;
    }

    @Override
    public void readField(Reader in, short id) {
        switch (id) {
            case (short) -8617:  this.jitter = in.readFloat(); break;
            case (short) -6985:  this.spread = in.readFloat(); break;
            case (short) -3247:  this.scale = in.readFloat(); break;
            // The tags appear in a different order here than in writeFields, which is harmless
            // because each tag selects its own field.
            case (short) -2744:  flag = in.readBool(); break;
            case (short) 12158:  this.count = in.readInt(); break;
            case (short) 31488:  this.offsetA = in.readFloat(); break;
            default: super.readField(in, id); break;
        }
    }

    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        // Example: count 6 and jitter 0.25 with everything else default add two fields, written as
        // tag 12158 with 6, then tag -8617 with 0.25.
        if (this.count != 4) {
            out.writeTag((short) 12158);
            out.writeInt(this.count);
        }
        if (this.offsetA != 0.0f) {
            out.writeTag((short) 31488);
            out.writeFloat(this.offsetA);
        }
        if (this.scale != 1.0f) {
            out.writeTag((short) -3247);
            out.writeFloat(this.scale);
        }
        if (this.spread != 0.0f) {
            out.writeTag((short) -6985);
            out.writeFloat(this.spread);
        }
        if (this.jitter != 0.0f) {
            out.writeTag((short) -8617);
            out.writeFloat(this.jitter);
        }
        if (!this.flag) {
            out.writeTag((short) -2744);
            out.writeBool(this.flag);
        }
    }

    @Override
	public boolean isKindOf(int typeId) {
        if (typeId == 31) {
            return true;
        }
        return super.isKindOf(typeId);
    }

    @Override
	public boolean isClass(int typeId) {
        return typeId == 31;
    }

    @Override
    public void writeHeader(Writer out) {
        out.writeInt(-1163518577);
        out.writeInt(fieldCount());
        writeFields(out);
    }

    @Override
    public void apply(Animation2 origin, Object data) {
        // Kept until the next emit, which reads it and then resets it to null.
        this.data = data;
        super.apply(origin, data);
    }

    /**
     * Emit particles using this config into the given emitter from the given origin.
     * If the origin contains an embedded ParticleRef, pos/angle are derived from that particle.
     */
    public void emit(ParticleEmitter emitter, Animation2 origin) {
        // Nothing is spawned unless a trigger is set, origin reports kind 5 and the trigger
        // reports kind 52. data is cleared either way.
        if (this.trigger != null && origin.isKindOf(5) && this.trigger.isKindOf(52)) {
            SceneNode node = (SceneNode) origin;
            float launchAngle = 0.0f;
            Vec2 launchPos;
            // Position and angle come from the first of three sources that applies: a particle
            // reference in data, an action record in data for a kind-74 origin, or else the node's
            // local transform.
            boolean isRuntime = origin.isKindOf(68);
            // A kind-68 origin with null data falls through to the kind-74 and transform branches.
            if (isRuntime && this.data != null) {
                ParticleRef ref = (ParticleRef) this.data;
                // A reference with no owner leaves launchPos null and the angle at 0.
                if (ref.owner != null) {
                    launchPos = ref.owner.getPosition(ref.index);
                    launchAngle = ref.owner.getAngle(ref.index) + this.offsetA;
                } else {
                    launchAngle = 0.0f;
                    launchPos = null;
                }
            } else if (origin.isKindOf(74)) {
                ActionRecord arec = (ActionRecord) this.data;
                TurretBehavior owner = (TurretBehavior) origin;
                if (arec != null) {
                    launchPos = arec.getStart();
                    // The angle comes straight from the record's end vector, with no offsetA
                    // added.
                    launchAngle = MathUtil.atan2Turns(arec.getEnd().y, arec.getEnd().x);
                } else {
                    launchPos = null;
                }
            } else {
                launchPos = node.getLocalTransform().getMatrix();
                launchAngle = node.getLocalTransform().rotation + this.offsetA;
            }
            // With flag false the bounds test is skipped, so the loop runs even when an earlier
            // branch left launchPos null.
            if (!this.flag || this.owner.getCamera().getBounds().contains(launchPos)) {
                // The timeline index is read once per burst, so every particle in it gets the same
                // tick.
                int tickId = this.owner.getTimeline().getCurrentIndex();
                for (int i = 0; i < this.count; i++) {
                    // Example: launchAngle 0.25, jitter 0.1 and a random 0.7 give 0.25 + (0.7 -
                    // 0.5) * 0.1 = 0.27 turns.
                    float emitAngle = (LaggedFibonacciRandom.randomFloat() - 0.5f) * this.jitter + launchAngle;
                    // A second random draw sets the length; e.g. scale 1, spread 0.5 and a random
                    // 0.4 give a vector of length 1.2.
                    this.point.set(MathUtil.cosTurns(emitAngle), MathUtil.sinTurns(emitAngle))
                            .scale(this.scale + LaggedFibonacciRandom.randomFloat() * this.spread);
                    // A null emitter still runs the loop and draws random numbers; only the spawn
                    // call is skipped.
                    if (emitter != null) {
                        emitter.spawn(launchPos, this.point, emitAngle, tickId);
                    }
                }
            }
        }

        // Cleared so that data from one apply is not reused by a later emit.
        this.data = null;
    }

    @Override
    public void visit(GameScene world) {
        // Stores the scene whose camera bounds and timeline emit reads.
        this.owner = world;
        super.visit(world);
    }

}
