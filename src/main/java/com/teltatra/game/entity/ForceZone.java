/*
 * Extends TriggerZone with a contact response. On each tick while touching, bindTiming refreshes
 * origin from the local position and adds a scene-derived term to anchor, then
 * TriggerZone.bindTiming moves the node and calls applyForce. applyForce gathers units through
 * EffectResolver and shifts the world position by their mean offset. It then strips the part of
 * anchor that points into the contact, adding rebound from damping and decay from spin. force,
 * damping and spin are serialized against the defaults set in reset18.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.draw.Impulses;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

/**
 * a zone that applies a force to units within range if they overlap
 */
public class ForceZone extends TriggerZone {

    /**
     * force is also passed to collect and used as the radius, both for the circle drawn in
     * onAttach and for the bounds set in disable.
     */
    public float force;
    public float damping;
    public float spin;

    public static ForceZone create62() {
        return new ForceZone().reset18();
    }

    public final ForceZone reset18() {
        reset();

        force = 10;
        damping = .5f;
        spin = 0;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        // Runs before super.bindTiming, so TriggerZone's movement and its applyForce call see the
        // refreshed origin and anchor; a zero or negative delta skips this part.
        if (timing.getEffectiveDelta() > 0) {

            if (touching) {
                origin.copyFrom(localTransform.getMatrix());
                if (root != null) {
                    anchor.addInPlace(Vec2.scaled(getRoot().getScene().getSceneBounds(),
                            timing.getEffectiveDelta()));
                }
            }
        }

        super.bindTiming(timing);
    }

    @Override
    public boolean applyForce(float dt) {
        int elements = 0;
        float count = 0;

        if (root != null) {
            EffectResolver effect = EffectResolver.createFor(getRoot().getScene().getTimeline());
            ObjectList units = effect.collect(getRoot().startMarker, localTransform.getMatrix(), origin, force,
                    this);

            if (touching) {
                effect.dropDuplicates(units, false);
            }

            if (children != null) {
                effect.dropNodes(units, children);
            }

            if (units.getSize() > 0) {
                if (!touching) {
                    // The first contact while not touching goes through enter(), which sets
                    // touching, zeroes dwellTime and fires onEnter.
                    enter();
                }

                Vec2 avg = Vec2.of(0, 0);
                Vec2 offset = Vec2.of(0, 0);

                for (int i = 0; i < units.getSize(); i++) {
                    if (units.get(i).isValid()) {
                        elements++;
                        avg.addInPlace(units.get(i).getEnd());
                        offset.addInPlace(units.get(i).getOffset());
                    }
                }

                // Only the direction of the summed end vectors is kept and used as the contact
                // normal, whereas offset is averaged over the valid units only.
                avg.normalize();

                offset.divide(elements);

                worldTransform.getMatrix().addInPlace(offset);

                // cancel the velocity component pointing into the contact, with extra bounce
                count = avg.dot(anchor);
                if (count < 0) {
                    anchor.subtractInPlace(avg.scale(count * (1 + damping)));
                }

                if (spin > 0) {
                    // Scales anchor by (1 - spin·dt): spin 2 and dt 0.1 keeps 80% of it. This runs
                    // only when units were found.
                    anchor.subtractInPlace(Vec2.scaled(anchor, spin * dt));
                }
            }
        }

        // True only if at least one collected unit was valid; TriggerZone.bindTiming then calls
        // stay().
        return elements > 0;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode trigger) {
        // The binder exists before TriggerZone.attachTo runs, and setActive clears it only after
        // TriggerZone.setActive has finished.
        animator = Binder.create(this);
        super.attachTo(scene, trigger);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        super.setActive(scene, active);
        animator = null;
    }

    @Override
    public void onAttach(Camera camera) {
        QuadRenderer.setColor(0);
        QuadRenderer.setAlpha(1);
        Impulses.drawCircle(camera.transformed(localTransform.getMatrix()), force * camera.getDrawScale());
    }

    @Override
    public void disable() {
        getBounds().setAroundPoint(localTransform.getMatrix(),
                force);
    }

    @Override
    public void readField(Reader r, short tag) {
        switch (tag) {
            case 22460:
                force = r.readFloat();
                break;

            case 10567:
                damping = r.readFloat();
                break;

            case 15643:
                spin = r.readFloat();
                break;

            default:
                super.readField(r, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-1141568778);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    // only values that differ from their defaults are written, each after its tag
    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);

        if (force != 10) {
            w.writeTag((short) 22460);
            w.writeFloat(force);
        }

        if (damping != .5f) {
            w.writeTag((short) 10567);
            w.writeFloat(damping);
        }

        if (spin != 0) {
            w.writeTag((short) 15643);
            w.writeFloat(spin);
        }
    }

    @Override
    public int getClassId() {
        return 10;
    }

    @Override
    public boolean isKindOf(int delay) {
        // Matches 10 here and otherwise defers to TriggerZone, so isKindOf(8) is also true for a
        // ForceZone.
        if (delay == 10)
            return true;

        return super.isKindOf(delay);
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (force != 10) {
            count++;
        }

        if (damping != .5f) {
            count++;
        }

        if (spin != 0) {
            count++;
        }

        return count;
    }
}
