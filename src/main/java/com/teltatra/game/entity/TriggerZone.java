/*
 * Runs a touching/not-touching cycle for a PathNode, firing onEnter, onExit and onStay as it
 * changes. While touching, bindTiming treats anchor as a velocity: it moves the world transform by
 * anchor and calls applyForce, which returns false here and is overridden by subclasses. It then
 * exits once the speed has stayed low long enough. bindListener can also start or end contact, and
 * both change anchor. The three listeners are serialized with the tuning values, while touching,
 * registered and dwellTime are not.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.ImpulseEvent;
import com.teltatra.net.message.ZoneEnterEvent;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * a trigger zone tracks enter/exit/dwell
 */
public class TriggerZone extends PathNode {

    public Listener onEnter;
    public Listener onExit;
    public float speedThreshold;
    public float dwellDuration;
    public boolean reactWhileIdle;
    public Listener onStay;

    /**
     * Runtime state only; writeFields never writes it and fieldCount never counts it.
     */
    public boolean registered, touching;
    public float dwellTime;

    public static TriggerZone create61() {
        return new TriggerZone().initTriggerZone();
    }

    public final TriggerZone initTriggerZone() {
        initDefaults();

        onEnter = null;
        onExit = null;

        speedThreshold = 10;
        dwellDuration = 1;
        reactWhileIdle = false;

        onStay = null;
        return this;
    }

    public boolean applyForce(float dt) {
        return false;
    }

    @Override
    public void bindTiming(Timing timing) {
        if (timing.getEffectiveDelta() > 0) {
            if (touching) {
                // Position advances by anchor·dt and rotation by scale·dt before applyForce runs,
                // so forces act on the moved position.
                worldTransform.getMatrix().addScaled(anchor, timing.getEffectiveDelta());
                worldTransform.rotation += scale * timing.getEffectiveDelta();

                if (applyForce(timing.getEffectiveDelta())) {
                    stay();
                }

                // exit once the speed has stayed below the threshold for the dwell duration
                if (MathUtil.absFloat(anchor.x) < speedThreshold
                        && MathUtil.absFloat(anchor.y) < speedThreshold) {
                    // The threshold applies to each axis separately. Example: threshold 10,
                    // duration 1, dt 0.4 and anchor (3,-2) give dwellTime 0.4, 0.8, then 1.2, so
                    // exit happens on the third tick; if anchor.x reaches 12 in between, dwellTime
                    // goes back to 0.
                    dwellTime += timing.getEffectiveDelta();

                    if (dwellTime > dwellDuration) {
                        exit();
                    }
                } else {
                    dwellTime = 0;
                }

                markDirty(true);
            } else if (reactWhileIdle) {
                // When idle, applyForce still runs, but its result is ignored, so stay() is not
                // fired.
                applyForce(timing.getEffectiveDelta());
            }
        }

        super.bindTiming(timing);
    }

    @Override
    public void bindListener(Action action, Animation2 animation) {
        if (action.isClass(30)) {
            ZoneEnterEvent e = (ZoneEnterEvent) action;
            // Class 30: instant enters if not already touching, and non-instant exits if touching;
            // in both cases the event's fadeOut/fadeIn pair is then added to anchor.
            if (e.instant && !touching) {
                enter();
            } else if (!e.instant && touching) {
                exit();
            }

            anchor.add(e.fadeOut, e.fadeIn);
        }

        if (action.isClass(24)) {
            ImpulseEvent e = (ImpulseEvent) action;

            if (!touching) {
                enter();
            }

            // Class 24 takes its direction from the event's container, or from the scene layer
            // when container is null, and overwrites anchor rather than adding to it.
            Transform tf = (e.container == null ? getRoot().getScene().getLayer() : e.container).getWorldTransform();
            anchor.set(MathUtil.cosTurns(tf.rotation) * e.speed, e.speed * MathUtil.sinTurns(tf.rotation));
        }

        super.bindListener(action, animation);

    }

    @Override
    public void attachTo(GameScene scene, SceneNode trigger) {
        // touching is set directly here, not through setTouching, so the worldTransform copy and
        // registration are not done on attach; each listener is visited before the superclass
        // attaches.
        touching = true;
        dwellTime = 0;

        if (onEnter != null)
            onEnter.visit(scene);

        if (onExit != null)
            onExit.visit(scene);

        if (onStay != null)
            onStay.visit(scene);

        super.attachTo(scene, trigger);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (onEnter != null)
            onEnter.setVisible(active);

        if (onExit != null)
            onExit.setVisible(active);

        if (onStay != null)
            onStay.setVisible(active);

        super.setActive(scene, active);
    }

    public final void enter() {
        setTouching(true, false);
        // dwellTime is zeroed after touching is set and before onEnter runs, so the listener sees
        // a fresh dwell count; exit() does not reset it.
        dwellTime = 0;

        if (onEnter != null) {
            onEnter.apply(this, null);
        }
    }

    public final void exit() {
        setTouching(false, false);

        if (onExit != null) {
            onExit.apply(this, null);
        }
    }

    public final void stay() {
        if (onStay != null) {
            onStay.apply(this, null);
        }
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {

            case -19953:
                // The cast throws ClassCastException if the stored object is not a Listener.
                onEnter = (Listener) r.readObject();
                break;

            case 20324:
                onExit = (Listener) r.readObject();
                break;

            case 29745:
                speedThreshold = r.readFloat();
                break;

            case 27003:
                dwellDuration = r.readFloat();
                break;

            case 30987:
                reactWhileIdle = r.readBool();
                break;

            case 32041:
                onStay = (Listener) r.readObject();
                break;

            default:
                super.readField(r, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-1527331943);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    // only values that differ from their defaults are written, each after its tag
    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);

        if (onEnter != null) {
            w.writeTag((short) -19953);
            w.writeObject(onEnter);
        }

        if (onExit != null) {
            w.writeTag((short) 20324);
            w.writeObject(onExit);
        }

        if (speedThreshold != 10) {
            w.writeTag((short) 29745);
            w.writeFloat(speedThreshold);
        }

        if (dwellDuration != 1) {
            w.writeTag((short) 27003);
            w.writeFloat(dwellDuration);
        }

        if (reactWhileIdle) {
            w.writeTag((short) 30987);
            w.writeBool(reactWhileIdle);
        }

        if (onStay != null) {
            w.writeTag((short) 32041);
            w.writeObject(onStay);
        }
    }

    @Override
    public void prefixName(String prefix) {
        if (onEnter != null) {
            onEnter.setTag(prefix);
        }

        if (onExit != null) {
            onExit.setTag(prefix);
        }

        if (onStay != null) {
            onStay.setTag(prefix);
        }

        super.prefixName(prefix);
    }

    @Override
    public int getClassId() {
        return 8;
    }

    @Override
    public boolean isKindOf(int delay) {
        if (delay == 8)
            return true;

        return super.isKindOf(delay);
    }

    public final void setTouching(boolean touch, boolean force) {
        // With force false, nothing happens unless the state changes; force true reapplies it. The
        // first switch to touching copies localTransform into worldTransform and sets registered
        // and keepLocal; nothing in this class clears registered, so that copy happens once.
        if (touch != touching || force) {
            this.touching = touch;
            if (touching && !registered) {
                worldTransform.assign(localTransform);
                registered = true;
                keepLocal = true;
            }
        }
    }

    @Override
    public boolean isUpdatable() {
        return true;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (onEnter != null) {
            count++;
        }

        if (onExit != null) {
            count++;
        }

        if (speedThreshold != 10) {
            count++;
        }

        if (dwellDuration != 1) {
            count++;
        }

        if (reactWhileIdle) {
            count++;
        }

        if (onStay != null) {
            count++;
        }

        return count;
    }

    @Override
    public void detach(GameScene scene, SceneNode trigger) {
        // Forces touching to match active even if it is unchanged, before the superclass detaches.
        setTouching(active, true);

        super.detach(scene, trigger);
    }
}
