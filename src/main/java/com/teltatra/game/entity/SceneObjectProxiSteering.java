/*
 * A solid node built on Cycle that owns a ParticlePool, held in sensor, set up from its fields and
 * driven by the scene timeline. attachTo must run first: it creates the pool, copies the settings
 * into it and retains the sprite named by direction, and until then sensor is null. Kind-29
 * actions spawn into the pool from the current transform. Each bindTiming advances the pool and
 * marks the node dirty while the pool reports activity. onAttach draws the pool's scratch box and
 * onDetach draws the pool itself. The settings and the three listeners are serialized by tag, each
 * only when it differs from resetSteeringDefaults.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.draw.Impulses;
import com.teltatra.particles.core.ParticlePool;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class SceneObjectProxiSteering extends Cycle {
    /**
     * Output buffer that onDetach reuses for the transformed draw position.
     */
    public Vec2 tempPoint;
    /**
     * Sprite id: retained on attach, released on setActive(true), and used as the pool's textureId
     * and to read the texture size.
     */
    public int direction;
    public float width;
    public float height;
    public float maxDistance;
    /**
     * Passed to ParticlePool.create as its count; the default is 10.
     */
    public int sensorCount;
    public Vec2 filterPoint;
    public float speedLimit;
    public boolean loopEnabled;
    public boolean smoothing;
    public float drag;
    public Listener onEnterTrigger;
    public Listener onStayTrigger;
    public Listener onLeaveTrigger;
    public boolean steerEnabled;
    public float gain;
    public boolean visibleWhenIdle;
    public float turnRate;
    /**
     * Created in attachTo and null before that; bindTiming, bindListener and onDetach check for
     * null.
     */
    public ParticlePool sensor;
    /**
     * Diagonal of width and height, recomputed in detach.
     */
    public float radius;

    @Override
    public void bindTiming(Timing clock) {
        if (this.sensor != null) {
            // update receives the clock's effective delta, the root's start marker and the
            // timeline. A true result marks the node dirty, and a false one clears the triggered
            // flag.
            if (this.sensor.update(clock.getEffectiveDelta(), getRoot().startMarker, getRoot().getScene().getTimeline())) {
                markDirty(true);
            } else {
                this.animator.setTriggered(false);
            }
        }
        super.bindTiming(clock);
    }

    @Override
    public void bindListener(Action a, Animation2 dst) {
        // Kind-29 actions are consumed here and never reach the superclass, even when sensor is
        // null.
        if (a.isKindOf(29)) {
            if (this.sensor != null) {
                // The spawn starts at the current position and rotation and takes speedLimit, the
                // timeline's current index, visibleWhenIdle and turnRate; the area counts as
                // triggered afterwards.
                this.sensor.spawn(this.localTransform.getMatrix(), this.speedLimit, this.localTransform.rotation, getRoot().getScene().getTimeline().getCurrentIndex(), this.visibleWhenIdle, this.turnRate);
                this.animator.setTriggered(true);
                return;
            }
            return;
        }
        super.bindListener(a, dst);
    }

    @Override
    public void attachTo(GameScene root, SceneNode next) {
        this.animator = Binder.create(this);
        this.animator.setTriggered(false);
        // Retains the sprite before its size is read below.
        SpriteRenderer.retainById(this.direction);
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.visit(root);
        }
        if (this.onStayTrigger != null) {
            this.onStayTrigger.visit(root);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.visit(root);
        }
        // Only the stay and leave listeners go to the pool; the enter listener is visited above
        // but not passed on.
        this.sensor = ParticlePool.create(this, this.sensorCount, this.onStayTrigger, this.onLeaveTrigger, root.getTimeline());
        // The fields map onto differently named pool settings: maxDistance to maxAge, speedLimit
        // to restitution, loopEnabled to alignToVelocity, smoothing to hasTrigger, steerEnabled to
        // absorbed, drag to bounciness, gain to spread and filterPoint to wind.
        this.sensor.maxAge = this.maxDistance;
        this.sensor.restitution = this.speedLimit;
        this.sensor.alignToVelocity = this.loopEnabled;
        this.sensor.hasTrigger = this.smoothing;
        this.sensor.absorbed = this.steerEnabled;
        this.sensor.bounciness = this.drag;
        this.sensor.spread = this.gain;
        this.sensor.wind = this.filterPoint;
        float texW = SpriteRenderer.getWidth(this.direction);
        float texH = SpriteRenderer.getHeight(this.direction);
        this.sensor.textureId = this.direction;
        // baseDelay is the texture diagonal, so a 3 by 4 texture gives 5.
        this.sensor.baseDelay = MathUtil.sqrtFloat((texW * texW) + (texH * texH));
        // super.attachTo runs last, after the pool exists.
        super.attachTo(root, next);
    }

    @Override
    public void setActive(GameScene root, boolean next) {
        // Releases the sprite only when activating, then lets the superclass act before the
        // listeners' visibility follows the new state.
        if (next) {
            SpriteRenderer.releaseById(this.direction);
        }
        super.setActive(root, next);
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.setVisible(next);
        }
        if (this.onStayTrigger != null) {
            this.onStayTrigger.setVisible(next);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.setVisible(next);
        }
    }

    @Override
    public void onAttach(Camera cam) {
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0);
        Box rect = this.sensor.getScratch();
        // The rectangle is centred on the middle of the scratch box (minX 10 and maxX 30 give x
        // 20) and is drawn unrotated, with its sides scaled by the camera's draw scale.
        Impulses.drawRotatedRect(cam.transformed(Vec2.of(rect.minX + ((rect.maxX - rect.minX) * 0.5f), rect.minY + ((rect.maxY - rect.minY) * 0.5f))), rect.width * cam.getDrawScale(), rect.height * cam.getDrawScale(), 0.0f);
    }

    @Override
    public void readField(Reader reader, short t) {
        // Each tag maps to one field with its own value type; 10224 and 4824 carry width and
        // height as they do in SceneObjectProxiBox, and unknown tags go to the superclass.
        switch (t) {
            case -32430:
                this.onStayTrigger = (Listener) reader.readObject();
                return;
            case -25376:
                this.onLeaveTrigger = (Listener) reader.readObject();
                return;
            case -21341:
                this.maxDistance = reader.readFloat();
                return;
            case -5548:
                this.speedLimit = reader.readFloat();
                return;
            case -1521:
                this.filterPoint = (Vec2) reader.readObject();
                return;
            case -455:
                this.direction = reader.readInt();
                return;
            case 4824:
                this.height = reader.readFloat();
                return;
            case 8841:
                this.onEnterTrigger = (Listener) reader.readObject();
                return;
            case 10224:
                this.width = reader.readFloat();
                return;
            case 12158:
                this.sensorCount = reader.readInt();
                return;
            case 12855:
                this.visibleWhenIdle = reader.readBool();
                return;
            case 15559:
                this.smoothing = reader.readBool();
                return;
            case 20137:
                this.loopEnabled = reader.readBool();
                return;
            case 20308:
                this.turnRate = reader.readFloat();
                return;
            case 25462:
                this.steerEnabled = reader.readBool();
                return;
            case 29651:
                this.gain = reader.readFloat();
                return;
            case 29951:
                this.drag = reader.readFloat();
                return;
            default:
                super.readField(reader, t);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1216937772);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    /**
     * The constructor only allocates tempPoint; createSteering applies the defaults.
     */
    public SceneObjectProxiSteering() {
        this.tempPoint = Vec2.zero();
    }

    public static SceneObjectProxiSteering createSteering() {
        return new SceneObjectProxiSteering().resetSteeringDefaults();
    }

    @Override
    public boolean isBlocking() {
        return this.visible;
    }

    @Override
    public void detach(GameScene root, SceneNode next) {
        // Radius is recomputed from the current size before the superclass detaches; the default
        // 16 by 16 gives about 22.63.
        this.radius = MathUtil.sqrtFloat((this.width * this.width) + (this.height * this.height));
        super.detach(root, next);
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public void onDetach(Camera cam) {
        if (this.sensor != null) {
            // Vec2.shared is transformed by the camera into tempPoint, which is reused on every
            // call, and the pool is drawn there at the current draw scale.
            cam.transformInto(Vec2.shared, this.tempPoint);
            this.sensor.draw(this.tempPoint, cam.getDrawScale());
        }
    }

    /**
     * Sets the values that writeFields and fieldCount treat as defaults, so a change to any of
     * them must be made in all three places.
     */
    public final SceneObjectProxiSteering resetSteeringDefaults() {
        initCycle();
        this.direction = 0;
        this.width = 16.0f;
        this.height = 16.0f;
        this.maxDistance = 1000.0f;
        this.sensorCount = 10;
        this.filterPoint = null;
        this.speedLimit = 100.0f;
        this.loopEnabled = false;
        this.smoothing = true;
        this.drag = 0.0f;
        this.onEnterTrigger = null;
        this.onStayTrigger = null;
        this.onLeaveTrigger = null;
        this.steerEnabled = true;
        this.gain = 5.0f;
        this.visibleWhenIdle = true;
        this.turnRate = 0.0f;
        return this;
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // only values that differ from the defaults are written
        if (this.direction != 0) {
            writer.writeTag((short) -455);
            writer.writeInt(this.direction);
        }
        if (this.width != 16.0f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(this.width);
        }
        if (this.height != 16.0f) {
            writer.writeTag((short) 4824);
            writer.writeFloat(this.height);
        }
        if (this.maxDistance != 1000.0f) {
            writer.writeTag((short) -21341);
            writer.writeFloat(this.maxDistance);
        }
        if (this.sensorCount != 10) {
            writer.writeTag((short) 12158);
            writer.writeInt(this.sensorCount);
        }
        if (this.filterPoint != null) {
            writer.writeTag((short) -1521);
            writer.writeObject(this.filterPoint);
        }
        if (this.speedLimit != 100.0f) {
            writer.writeTag((short) -5548);
            writer.writeFloat(this.speedLimit);
        }
        if (this.loopEnabled) {
            writer.writeTag((short) 20137);
            writer.writeBool(this.loopEnabled);
        }
        if (!this.smoothing) {
            writer.writeTag((short) 15559);
            writer.writeBool(this.smoothing);
        }
        if (this.drag != 0.0f) {
            writer.writeTag((short) 29951);
            writer.writeFloat(this.drag);
        }
        if (this.onEnterTrigger != null) {
            writer.writeTag((short) 8841);
            writer.writeObject(this.onEnterTrigger);
        }
        if (this.onStayTrigger != null) {
            writer.writeTag((short) -32430);
            writer.writeObject(this.onStayTrigger);
        }
        if (this.onLeaveTrigger != null) {
            writer.writeTag((short) -25376);
            writer.writeObject(this.onLeaveTrigger);
        }
        if (!this.steerEnabled) {
            writer.writeTag((short) 25462);
            writer.writeBool(this.steerEnabled);
        }
        if (this.gain != 5.0f) {
            writer.writeTag((short) 29651);
            writer.writeFloat(this.gain);
        }
        if (!this.visibleWhenIdle) {
            writer.writeTag((short) 12855);
            writer.writeBool(this.visibleWhenIdle);
        }
        if (this.turnRate != 0.0f) {
            writer.writeTag((short) 20308);
            writer.writeFloat(this.turnRate);
        }
    }

    @Override
    public void prefixName(String prefix) {
        // All three listeners get the prefix tag before the superclass's prefixName runs.
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.setTag(prefix);
        }
        if (this.onStayTrigger != null) {
            this.onStayTrigger.setTag(prefix);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    @Override
    public boolean isKindOf(int bitfield) {
        return bitfield == 68 || super.isKindOf(bitfield);
    }

    @Override
    public int getClassId() {
        return 68;
    }

    @Override
    public void disable() {
        // Bounds copy the pool's scratch box, so attachTo must already have created sensor.
        getBounds().set(this.sensor.getScratch());
    }

    @Override
    public int fieldCount() {
        // Mirrors the conditions in writeFields one for one, because writeHeader writes this count
        // ahead of the fields. For example, width 20 and loopEnabled true, with every other field
        // at its default, add 2.
        int count = super.fieldCount();
        if (this.direction != 0) {
            count++;
        }
        if (this.width != 16.0f) {
            count++;
        }
        if (this.height != 16.0f) {
            count++;
        }
        if (this.maxDistance != 1000.0f) {
            count++;
        }
        if (this.sensorCount != 10) {
            count++;
        }
        if (this.filterPoint != null) {
            count++;
        }
        if (this.speedLimit != 100.0f) {
            count++;
        }
        if (this.loopEnabled) {
            count++;
        }
        if (!this.smoothing) {
            count++;
        }
        if (this.drag != 0.0f) {
            count++;
        }
        if (this.onEnterTrigger != null) {
            count++;
        }
        if (this.onStayTrigger != null) {
            count++;
        }
        if (this.onLeaveTrigger != null) {
            count++;
        }
        if (!this.steerEnabled) {
            count++;
        }
        if (this.gain != 5.0f) {
            count++;
        }
        if (!this.visibleWhenIdle) {
            count++;
        }
        if (this.turnRate != 0.0f) {
            return count + 1;
        }
        return count;
    }
}
