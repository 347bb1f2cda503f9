/*
 * Moves a sprite projectile whose speed follows a damped spring and is pushed by steering toward
 * target points. attachTo sizes the bounds and builds the SpriteQuad renderer, and with autoAim it
 * also allocates the target and aim distance. bindTiming then counts the tick, steers when autoAim
 * is set, integrates acceleration and speed, and passes to the base Cycle. steerToward serves both
 * bindTiming and aimAt and caches the facing direction once per tick via tickCount and
 * lastTargetTick. onDetach draws the quad with a timeline-blended alpha, and serialization writes
 * only fields that differ from the reset defaults.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.render.sprite.SpriteQuad;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class TrackingProjectile extends Cycle {

    public int spriteId;

    public boolean flipped;

    public boolean mirrored;

    /**
     * Acts as spring stiffness pulling speed toward zero, default 60; damping then scales back
     * acceleration, default 30.
     */
    public float turnRate;

    public float damping;

    public float range;

    public Vec2 offset;

    public float steerFactor;

    /**
     * Integrated each tick in bindTiming; resetFields leaves speed and acceleration unchanged.
     */
    public float speed;
    public boolean autoAim;

    public float acceleration;

    public float scale;

    public float halfExtent;

    public SpriteQuad renderer;

    /**
     * Allocated in attachTo only when autoAim is set; bindTiming reads it only under the same
     * flag.
     */
    public Vec2 target;

    public float aimDistance;

    public Vec2 aimVector;
    /**
     * Incremented at the start of each bindTiming; steerToward compares it with lastTargetTick to
     * refresh aimVector once per tick.
     */
    public int tickCount;

    public int lastTargetTick;

    public static TrackingProjectile create() {
        return new TrackingProjectile().resetFields();
    }

    public TrackingProjectile() {
        offset = Vec2.zero();
        aimVector = Vec2.zero();
    }

    @Override
    public boolean isBlocking() {
        return this.visible;
    }

    public final TrackingProjectile resetFields() {
        this.initCycle();
        this.spriteId = -1;
        this.flipped = false;
        this.mirrored = false;
        this.turnRate = 60f;
        this.damping = 30f;
        this.range = 16f;
        this.steerFactor = 0.1f;
        this.autoAim = true;
        this.scale = 1f;
        return this;
    }

    @Override
    public void bindTiming(Timing context) {

        // Bumping the counter first makes the steering below refresh aimVector for this tick.
        tickCount++;

        if (this.autoAim){
            getRoot().draw(target, 0.8f);
            steerToward(target.scale(aimDistance),context.getProgress());
        }

        // Spring, then damping, then speed: e.g. speed 2, acceleration 0, delta 0.01 gives -1.2
        // after the spring, -1.2 + 0.36 = -0.84 after damping, and speed 2 - 0.0084 = 1.9916.
        acceleration -= (speed * context.getEffectiveDelta()) * this.turnRate;
        acceleration -= (acceleration * context.getEffectiveDelta()) * this.damping;

        // Speed uses the acceleration already updated this tick, a semi-implicit step.
        speed +=acceleration * context.getEffectiveDelta();

        super.bindTiming(context);
    }

    @Override
    public void attachTo(GameScene scene, SceneNode root) {
        SpriteRenderer.retainById(spriteId);
        final float w = SpriteRenderer.getWidth(spriteId);
        final float h = SpriteRenderer.getHeight(spriteId);
        // Twice the sprite's full diagonal, e.g. about 45.25 for 16 by 16; disable uses it without
        // scaling.
        halfExtent = MathUtil.sqrtFloat(w * w + h * h) *2f;
        renderer = SpriteQuad.create(spriteId);

        if (autoAim){
            target = Vec2.zero();
            // Aim distance follows the scale field: scale 1 gives 100.
            aimDistance = scale * 100f;
        }

        animator = com.teltatra.stream.gate.AimResolver.create(this);

        super.attachTo(scene, root);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (active) {
            SpriteRenderer.releaseById(spriteId);
        }
        super.setActive(scene, active);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case -455: {
                this.spriteId = reader.readInt();
                break;
            }
            case -7220: {
                this.flipped = reader.readBool();
                break;
            }
            case 9376: {
                this.mirrored = reader.readBool();
                break;
            }
            case -18794: {
                this.turnRate = reader.readFloat();
                break;
            }
            case -30651: {
                this.damping = reader.readFloat();
                break;
            }
            case 22460: {
                this.range = reader.readFloat();
                break;
            }
            case 11550: {
                this.steerFactor = reader.readFloat();
                break;
            }
            case -32500: {
                this.autoAim = reader.readBool();
                break;
            }
            case -1762: {
                this.scale = reader.readFloat();
                break;
            }
            default: {
                super.readField(reader, field);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1257748546);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void detach(GameScene scene, SceneNode root) {
        super.detach(scene, root);
    }

    public void aimAt(Anchored aim){
        if (aim != null){
           // Steers toward the other object's own position, with the scene clock's progress as the
           // time factor; a null aim does nothing.
           steerToward(aim.getOwnPosition(), getRoot().getScene().getClock().getProgress());
        }
    }

    @Override
    public void onDetach(Camera camera) {

        ActorState p = getRoot().getScene().getTimeline();

        // Alpha is 0 outside the timeline window, 1 with no end mark, the weight on the current
        // mark and 1 minus the weight on the previous one while blending; e.g. weight 0.3 gives
        // 0.3 and 0.7.
        float alpha = 

        (((endMark == -1) || (endMark == p.getCurrentIndex()) || ((endMark == p.getPreviousIndex())
        && p.isBlending()))) ?

        ((endMark < 0) ? 1f :
            
            (endMark == p.getCurrentIndex()) ? p.getWeight() :
            (endMark == p.getPreviousIndex()) ? (1f - p.getWeight()) :
            1f)
        
        : 0f;

        // A zero alpha skips both the flip update and the transform, leaving the renderer
        // untouched this frame.
        if ((spriteId != 0) && (alpha > 0f)) {
            camera.transformInto(getLocalTransform().getMatrix(), offset);
            renderer.applyFlips(0, speed * 0.5f, this.flipped, this.mirrored);
            renderer.setTransform(offset,localTransform.rotation,localTransform.scale * camera.getDrawScale(),alpha);
        }

    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.spriteId != -1) {
            writer.writeTag((short) -455);
            writer.writeInt(this.spriteId);
        }
        if (this.flipped) {
            writer.writeTag((short) -7220);
            writer.writeBool(this.flipped);
        }
        if (this.mirrored) {
            writer.writeTag((short) 9376);
            writer.writeBool(this.mirrored);
        }
        if (this.turnRate != 60f) {
            writer.writeTag((short) -18794);
            writer.writeFloat(this.turnRate);
        }
        if (this.damping != 30f) {
            writer.writeTag((short) -30651);
            writer.writeFloat(this.damping);
        }
        if (this.range != 16f) {
            writer.writeTag((short) 22460);
            writer.writeFloat(this.range);
        }
        if (this.steerFactor != 0.1f) {
            writer.writeTag((short) 11550);
            writer.writeFloat(this.steerFactor);
        }
        if (!this.autoAim) {
            writer.writeTag((short) -32500);
            writer.writeBool(this.autoAim);
        }
        if (this.scale != 1f) {
            writer.writeTag((short) -1762);
            writer.writeFloat(this.scale);
        }
    }

    @Override
    public boolean isKindOf(int delayTag) {
        if (delayTag == 87) {
            return true;
        }
        return super.isKindOf(delayTag);
    }

    public final void steerToward(Vec2 target, float timeDelta){

        // the aim vector is cached once per tick, at the first call of that tick
        if (tickCount != lastTargetTick){
            // Unit facing vector from rotation in turns; before the first bindTiming both counters
            // are 0, so aimVector stays zero and steering adds nothing.
            aimVector.x = MathUtil.cosTurns(localTransform.rotation);
            aimVector.y = MathUtil.sinTurns(localTransform.rotation);
            lastTargetTick = tickCount;
        }

        // Projection of the target onto the facing times steerFactor and delta: target (100, 0),
        // facing (1, 0), steerFactor 0.1, delta 0.5 adds 5.
        acceleration+=target.dot(aimVector)*steerFactor*timeDelta;
    }

    @Override
    public int getClassId() {
        return 87;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public void disable() {
        this.getBounds().setAroundPoint(localTransform.getMatrix(), halfExtent);
    }

    @Override
    public int fieldCount() {
        // Same conditions as writeFields; autoAim defaults to true, so it is counted and written
        // only when false.
        int fields = super.fieldCount();
        if (this.spriteId != -1) {
            fields++;
        }
        if (this.flipped) {
            fields++;
        }
        if (this.mirrored) {
            fields++;
        }
        if (this.turnRate != 60f) {
            fields++;
        }
        if (this.damping != 30f) {
            fields++;
        }
        if (this.range != 16f) {
            fields++;
        }
        if (this.steerFactor != 0.1f) {
            fields++;
        }
        if (!this.autoAim) {
            fields++;
        }
        if (this.scale != 1f) {
            fields++;
        }
        return fields;
    }

}
