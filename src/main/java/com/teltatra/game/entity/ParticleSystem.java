/*
 * Wraps a ParticleEmitter with serialized settings and connects it to the scene's timing, events
 * and drawing. attachTo creates the emitter with particleCount slots and copies each setting onto
 * an emitter property. detach adds affectors and sprite frames from the children and calls
 * prepare. bindTiming steps the simulation, bindListener forwards emit events, and onDetach
 * renders the particles. The emitter is the state all these share, so any method that reads
 * collision needs attachTo to have run first. readField, writeFields and fieldCount serialize only
 * the settings that differ from the defaults in initParticleSystem.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.draw.Impulses;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.EffectPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.IndexNodeArrayPool;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class ParticleSystem extends Cycle {

    /**
     * Returns an instance with defaults applied; collision stays null until attachTo runs.
     */
    public static ParticleSystem create() {
        return new ParticleSystem().initParticleSystem();
    }

    /**
     * Emitter created in attachTo; getInfo, onAttach and disable use it without a null check.
     */
    public ParticleEmitter collision;
    /**
     * Reused in onDetach as the screen-space output of camera.transformInto.
     */
    public Vec2 tempPosition = Vec2.zero();

    /**
     * Capacity passed to ParticleEmitter.create; it is read only in attachTo, so a later change
     * has no effect until the next attach.
     */
    public int particleCount;
    /**
     * These settings are serialized by tag and copied to the emitter once in attachTo; each one
     * sets an emitter property under a different name, as paired there.
     */
    public float sizeScale;
    public float velocityX;
    public float spawnOffsetX;
    public float velocityY;
    public float spawnOffsetY;
    public float accelX;
    public float alphaScale;
    public float accelY;
    public float drag;
    public float lifeDecay;
    public float fadeScale;
    public float spread;
    public float gravityScale;
    public float rotation;
    public boolean emitting;
    public boolean looping;
    public boolean reverse;
    public boolean debugDraw;
    /**
     * speedScale and angle feed baseOpacity and opacityVariance in attachTo.
     */
    public float speedScale;
    public float angle;

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public String getInfo() {
        // Builds "ParticleSystem (name) - collision entities: N - Active: A (first - last) - rect:
        // W, H" from the emitter's affected count, active range and bounds size; the bracketed
        // name is left out when nodeName equals null.
        return Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe("ParticleSystem ",
                Strings.equalsNullSafe(nodeName, null) ? "" : Strings.concatNullSafe(Strings.concatNullSafe("(", nodeName), ")")),
                Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(
                " - collision entities: ", NumberFormat.format(this.collision.affectedCount)), " - Active: "),
                NumberFormat.format(this.collision.getActiveCount())), " ("), NumberFormat.format(this.collision.getFirstActive())),
                " - "), NumberFormat.format(this.collision.getLastActive())), ")")),
                Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(" - rect: ",
                FloatFormat.floatToString(this.collision.getBounds().width)), ", "),
                FloatFormat.floatToString(this.collision.getBounds().height)));
    }

    public final ParticleEmitter getCollision() {
        return collision;
    }

    /**
     * These defaults must match the comparisons in writeFields and fieldCount; for example, a
     * particleCount of 16 and a scale of 1.0 are never written.
     */
    public final ParticleSystem initParticleSystem() {
        initCycle();

        particleCount = 16;
        sizeScale = 1.0f;
        velocityX = 0.0f;
        spawnOffsetX = 0.0f;
        velocityY = 0.0f;
        spawnOffsetY = 0.0f;
        accelX = 0.0f;
        alphaScale = 1.0f;
        accelY = 0.0f;
        drag = 0.0f;
        lifeDecay = 0.0f;
        fadeScale = 1.0f;
        spread = 0.0f;
        gravityScale = 0.0f;
        rotation = 0.0f;
        emitting = false;
        looping = false;
        reverse = false;
        debugDraw = false;
        speedScale = 1.0f;
        angle = 0.0f;

        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        // The emitter advances only when it exists and the timeline reports endMark as active;
        // super.bindTiming runs either way.
        if (this.collision != null && this.getRoot().getScene().getTimeline().isActive(endMark)) {
            // reverse selects the raw delta, otherwise the effective delta is used; an update that
            // returns true marks the node dirty.
            if (this.collision.update(reverse ? timing.getDelta() : timing.getEffectiveDelta(), this.getRoot().startMarker, this.getRoot().getScene().getTimeline())) {
                this.markDirty(true);
            }
        }
        super.bindTiming(timing);
    }

    @Override
    public void bindListener(Action action, Animation2 animation2) {
        // Actions of class 31 are cast to EffectPacket and emitted into the emitter along with the
        // animation; they are not passed to super, while all other actions are.
        if (action.isClass(31)) {
            ((EffectPacket)action).emit(this.collision, animation2);
        } else {
            super.bindListener(action, animation2);
        }
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // A new Binder and a new emitter are made on each attach, replacing any earlier ones.
        this.animator = Binder.create(this);
        this.collision = ParticleEmitter.create(this.particleCount, this);
        // Each setting feeds one emitter property as paired below: for example, sizeScale becomes
        // baseLifetime, alphaScale becomes baseSize and angle becomes opacityVariance. The values
        // are copied once, so later field changes do not reach the emitter.
        this.collision.baseLifetime = this.sizeScale;
        this.collision.lifetimeVariance = this.velocityX;
        this.collision.baseRotation = this.spawnOffsetX;
        this.collision.rotationVariance = this.velocityY;
        this.collision.baseSpin = this.spawnOffsetY;
        this.collision.spinVariance = this.accelX;
        this.collision.baseSize = this.alphaScale;
        this.collision.sizeVariance = this.accelY;
        this.collision.sizeRate = this.drag;
        this.collision.sizeRateVariance = this.lifeDecay;
        this.collision.baseAlpha = this.fadeScale;
        this.collision.alphaVariance = this.spread;
        this.collision.alphaRate = this.gravityScale;
        this.collision.alphaRateVariance = this.rotation;
        this.collision.baseOpacity = this.speedScale;
        this.collision.opacityVariance = this.angle;
        // looping decides whether the emitter still applies affectors when stopped.
        this.collision.affectsWhenStopped = this.looping;

        super.attachTo(scene, parent);
    }

    @Override
    public void onAttach(Camera camera) {
        // Draws the emitter's bounds, not the node's, as an unrotated outline around their centre,
        // scaled by the camera draw scale.
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0);
        Box bounds = this.collision.getBounds();
        Impulses.drawRotatedRect(camera.transformed(Vec2.of(bounds.minX + (bounds.maxX - bounds.minX) * 0.5f, bounds.minY + (bounds.maxY - bounds.minY) * 0.5f)), bounds.width * camera.getDrawScale(), bounds.height * camera.getDrawScale(), 0.0f);
    }

    @Override
    public void readField(Reader reader, short i) {
        // Tags match those in writeFields, and reverse, debugDraw and the count tag use the same
        // values as ParticleChain; unknown tags go to super.
        switch (i) {
            case -30606: {
                emitting = reader.readBool();
                break;
            }
            case -27536: {
                angle = reader.readFloat();
                break;
            }
            case -21341: {
                sizeScale = reader.readFloat();
                break;
            }
            case -18509: {
                accelY = reader.readFloat();
                break;
            }
            case -12151: {
                speedScale = reader.readFloat();
                break;
            }
            case -12142: {
                gravityScale = reader.readFloat();
                break;
            }
            case -10954: {
                reverse = reader.readBool();
                break;
            }
            case -6219: {
                accelX = reader.readFloat();
                break;
            }
            case -309: {
                debugDraw = reader.readBool();
                break;
            }
            case 762: {
                rotation = reader.readFloat();
                break;
            }
            case 1871: {
                fadeScale = reader.readFloat();
                break;
            }
            case 8476: {
                velocityX = reader.readFloat();
                break;
            }
            case 9991: {
                alphaScale = reader.readFloat();
                break;
            }
            case 10925: {
                spawnOffsetX = reader.readFloat();
                break;
            }
            case 11199: {
                drag = reader.readFloat();
                break;
            }
            case 12158: {
                particleCount = reader.readInt();
                break;
            }
            case 17340: {
                velocityY = reader.readFloat();
                break;
            }
            case 23396: {
                lifeDecay = reader.readFloat();
                break;
            }
            case 24050: {
                looping = reader.readBool();
                break;
            }
            case 27419: {
                spread = reader.readFloat();
                break;
            }
            case 27780: {
                spawnOffsetY = reader.readFloat();
                break;
            }
            default: {
                super.readField(reader, i);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Writes the class tag, then the field count, which must equal the number of fields
        // writeFields emits, then the fields.
        writer.writeInt(-153053539);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        // Runs only after attachTo has created the emitter and only when there are children;
        // super.detach runs in every case.
        if (this.collision != null && this.children != null) {
            IndexNodeArrayPool pool = IndexNodeArrayPool.create();
            for (int i = 0; i < this.children.length; ++i) {
                // Children of kind 53 add their filter as an affector and children of kind 61
                // supply frame ids; one child can match both checks.
                if (this.children[i].isKindOf(53)) {
                    this.collision.addAffector(((Effect)this.children[i]).getFilter());
                }
                if (this.children[i].isKindOf(61)) {
                    pool.add((IndexNode) this.children[i]);
                }
            }
            // prepare runs after all affectors have been added and before the frames and scale are
            // set.
            this.collision.prepare(scene);
            // With no index children, setFrames and setScale are not called and the emitter keeps
            // its earlier frames and scale.
            if (pool.size() > 0) {
                // Frames keep the order of the children.
                int[] frames = new int[pool.size()];
                float maxRadius = 0.0f;
                // largest squared sprite diagonal among the frames
                for (int j = 0; j < pool.size(); ++j) {
                    frames[j] = pool.get(j).index;
                    // A frame id of 0 stays in the array but is left out of the sizing.
                    if (frames[j] != 0) {
                        float width = SpriteRenderer.getWidth(frames[j]);
                        float height = SpriteRenderer.getHeight(frames[j]);
                        // Comparing squared values avoids a square root per frame; only the
                        // largest is rooted afterwards.
                        float radiusSq = width * width + height * height;
                        if (radiusSq > maxRadius) {
                            maxRadius = radiusSq;
                        }
                    }
                }
                // A 32 by 24 sprite gives 1024 + 576 = 1600, a radius of 40 and an emitter scale
                // of 20, half the diagonal; when every frame is 0, both stay 0.
                float radius = maxRadius > 0.0f ? MathUtil.sqrtFloat(maxRadius) : maxRadius;
                this.collision.setFrames(frames);
                this.collision.setScale(radius * 0.5f);
            }
        }
        super.detach(scene, parent);
    }

    @Override
    public void onDetach(Camera camera) {
        // Renders only while the timeline reports endMark as active; Vec2.shared is mapped through
        // the camera into tempPosition, which together with the draw scale places the emitter.
        if (this.collision != null && this.getRoot().getScene().getTimeline().isActive(this.endMark)) {
            if (debugDraw) {
                // Debug drawing uses destination factor 2 for the render and restores 6
                // afterwards.
                Display2.setDstFactor(2);
            }
            camera.transformInto(Vec2.shared, this.tempPosition);
            this.collision.render(this.tempPosition, camera.getDrawScale());
            if (debugDraw) {
                Display2.setDstFactor(6);
            }
        }
    }

    @Override
    public void writeFields(Writer writer) {
        // The superclass fields come first; each setting is then written as a tag and a value only
        // when it differs from its initParticleSystem default.
        super.writeFields(writer);
        if (particleCount != 16) {
            writer.writeTag((short)12158);
            writer.writeInt(particleCount);
        }
        if (sizeScale != 1.0f) {
            writer.writeTag((short)-21341);
            writer.writeFloat(sizeScale);
        }
        if (velocityX != 0.0f) {
            writer.writeTag((short)8476);
            writer.writeFloat(velocityX);
        }
        if (spawnOffsetX != 0.0f) {
            writer.writeTag((short)10925);
            writer.writeFloat(spawnOffsetX);
        }
        if (velocityY != 0.0f) {
            writer.writeTag((short)17340);
            writer.writeFloat(velocityY);
        }
        if (spawnOffsetY != 0.0f) {
            writer.writeTag((short)27780);
            writer.writeFloat(spawnOffsetY);
        }
        if (accelX != 0.0f) {
            writer.writeTag((short)-6219);
            writer.writeFloat(accelX);
        }
        if (alphaScale != 1.0f) {
            writer.writeTag((short)9991);
            writer.writeFloat(alphaScale);
        }
        if (accelY != 0.0f) {
            writer.writeTag((short)-18509);
            writer.writeFloat(accelY);
        }
        if (drag != 0.0f) {
            writer.writeTag((short)11199);
            writer.writeFloat(drag);
        }
        if (lifeDecay != 0.0f) {
            writer.writeTag((short)23396);
            writer.writeFloat(lifeDecay);
        }
        if (fadeScale != 1.0f) {
            writer.writeTag((short)1871);
            writer.writeFloat(fadeScale);
        }
        if (spread != 0.0f) {
            writer.writeTag((short)27419);
            writer.writeFloat(spread);
        }
        if (gravityScale != 0.0f) {
            writer.writeTag((short)-12142);
            writer.writeFloat(gravityScale);
        }
        if (rotation != 0.0f) {
            writer.writeTag((short)762);
            writer.writeFloat(rotation);
        }
        if (emitting) {
            writer.writeTag((short)-30606);
            writer.writeBool(emitting);
        }
        if (looping) {
            writer.writeTag((short)24050);
            writer.writeBool(looping);
        }
        if (reverse) {
            writer.writeTag((short)-10954);
            writer.writeBool(reverse);
        }
        if (debugDraw) {
            writer.writeTag((short)-309);
            writer.writeBool(debugDraw);
        }
        if (speedScale != 1.0f) {
            writer.writeTag((short)-12151);
            writer.writeFloat(speedScale);
        }
        if (angle != 0.0f) {
            writer.writeTag((short)-27536);
            writer.writeFloat(angle);
        }
    }

    @Override
    public boolean isKindOf(int byteCode) {
        // Matches class id 52 and every id the superclass accepts.
        return (byteCode == 52) || super.isKindOf(byteCode);
    }

    @Override
    public int getClassId() {
        return 52;
    }

    @Override
    public void disable() {
        // Copies the emitter's bounds into the node's bounds, so it needs attachTo to have run.
        this.getBounds().set(this.collision.getBounds());
    }

    @Override
    public int fieldCount() {
        // Each condition mirrors one in writeFields; they must stay in step or writeHeader reports
        // a wrong count.
        int count = super.fieldCount();
        if (particleCount != 16) {
            ++count;
        }
        if (sizeScale != 1.0f) {
            ++count;
        }
        if (velocityX != 0.0f) {
            ++count;
        }
        if (spawnOffsetX != 0.0f) {
            ++count;
        }
        if (velocityY != 0.0f) {
            ++count;
        }
        if (spawnOffsetY != 0.0f) {
            ++count;
        }
        if (accelX != 0.0f) {
            ++count;
        }
        if (alphaScale != 1.0f) {
            ++count;
        }
        if (accelY != 0.0f) {
            ++count;
        }
        if (drag != 0.0f) {
            ++count;
        }
        if (lifeDecay != 0.0f) {
            ++count;
        }
        if (fadeScale != 1.0f) {
            ++count;
        }
        if (spread != 0.0f) {
            ++count;
        }
        if (gravityScale != 0.0f) {
            ++count;
        }
        if (rotation != 0.0f) {
            ++count;
        }
        if (emitting) {
            ++count;
        }
        if (looping) {
            ++count;
        }
        if (reverse) {
            ++count;
        }
        if (debugDraw) {
            ++count;
        }
        if (speedScale != 1.0f) {
            ++count;
        }
        if (angle != 0.0f) {
            ++count;
        }
        return count;
    }
}
