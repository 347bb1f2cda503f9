/*
 * LaserTurret is a turret that casts from its position along a fixed vector and turns a hit into a
 * PathCursor beam. The beam's position, and its slope when followsTarget is set, then drive the
 * turret's transform. castRay does the cast and moves the given transform. attachTo and onAttached
 * store its result in beam. onMoved and onParentSet clear beam. bindTiming re-applies the stored
 * beam each time while the timeline is blending. Only range and followsTarget are serialized here,
 * on top of what Turret2 writes.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.draw.Impulses;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.ShapeCaster;
import com.teltatra.physics.sweep.shape.PathCursor;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.scene.actor.Camera;
import com.teltatra.stream.gate.Binder;

public class LaserTurret extends Turret2 {

    /**
     * Used as the cursor length in castRay and as the cast extent in createEffect and
     * repositionAim. The default of 10 matches resetLaser, and writeFields omits it.
     */
    public float range;
    /**
     * When true, the path slope becomes the rotation in castRay, bindTiming and transformOf.
     * Otherwise castRay and bindTiming leave rotation alone, and transformOf sets it to 0.
     */
    public boolean followsTarget;


    /**
     * Set by attachTo and onAttached, cleared by onMoved and onParentSet; bindTiming does nothing
     * while it is null.
     */
    public PathCursor beam;
    public ShapeCaster raycaster;

    public LaserTurret() {
        this.raycaster = ShapeCaster.create();
    }

    public static LaserTurret create() {
        return new LaserTurret().resetLaser();
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public GridItem createEffect() {
        // Uses the same start and cast vector as every findHit here: the position minus (0, 30),
        // cast along (0, 200). Here the search is also bounded by range.
        return raycaster.findNearestCell(getRoot().startMarker,
                Vec2.minus(getLocalTransform().getMatrix(), Vec2.of(0f, 30f)),
                Vec2.of(0f, 200f),
                range, getRoot().getScene().getTimeline());
    }

    public final LaserTurret resetLaser() {
        super.reset();

        range = 10f;
        followsTarget = false;

        return this;
    }

    /**
     * Returns null when the cast misses or the located cursor has no path. On success it also
     * changes the caller's transform in place. The matrix moves to the path position, and rotation
     * takes the slope when followsTarget is set.
     */
    @Override
    public PathCursor castRay(final float length, final Transform location, final boolean repellent) {
        PathCursor result = null;

        Vec2 hit = raycaster.findHit(getRoot().startMarker,
                Vec2.minus(location.getMatrix(), Vec2.of(0f, 30f)),
                Vec2.of(0f, 200f), getRoot().getScene().getTimeline());
        if (hit != null) {
            result = PathCursor.create(length, repellent);
            result.locate(getRoot().startMarker, hit);
            if (result.hasPath()) {
                location.getMatrix().copyFrom(result.getPosition());
                if (followsTarget) {
                    location.rotation = result.getSlope();
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    public void bindTiming(final Timing listener) {
        super.bindTiming(listener);

        // The beam only drives the world transform while the timeline is blending. refresh updates
        // it first, then markDirty(true) flags the changed transform.
        if (beam != null) {
            if (beam.hasPath() && getRoot().getScene().getTimeline().isBlending()) {
                beam.refresh();
                getWorldTransform().getMatrix().copyFrom(beam.getPosition());
                if (followsTarget) {
                    getWorldTransform().rotation = beam.getSlope();
                }
                markDirty(true);
            }
        }
    }

    @Override
    public void attachTo(final GameScene group, final SceneNode parent) {
        // A new Binder replaces animator on every attach, before the base attach runs.
        animator = Binder.create(this);

        super.attachTo(group, parent);

        // Cast after the base attach, from the world transform. A hit with a path also moves that
        // transform onto the path.
        beam = castRay(range, getWorldTransform(), false);
    }

    @Override
    public void onAttach(final Camera camera) {
        super.onAttach(camera);

        // Debug drawing only. It draws one circle at the raw hit and a second, in another colour,
        // at the path position when a path exists. The local beam shadows the field and leaves it
        // untouched.
        Vec2 hit = raycaster.findHit(getRoot().startMarker,
                Vec2.minus(getLocalTransform().getMatrix(), Vec2.of(0f, 30f)),
                Vec2.of(0f, 200f), getRoot().getScene().getTimeline());
        if (hit != null) {
            QuadRenderer.setColor((255<<16));
            Impulses.drawCircle(camera.transformed(hit), 10f*camera.getDrawScale());

            PathCursor beam = PathCursor.create(range, false);
            beam.locate(getRoot().startMarker, hit);
            if (beam.hasPath()) {
                QuadRenderer.setColor((96<<16)|(255<<8)|(96));
                Impulses.drawCircle(camera.transformed(beam.getPosition()), 10f*camera.getDrawScale());
            }
        }
    }

    @Override
    public void readField(final Reader buffer, final short id) {
        // Unknown tags fall through to Turret2, so the two tags here must not reuse inherited
        // ones.
        switch (id) {
            case -26729:
                range = buffer.readFloat();
                break;
            case 24815:
                followsTarget = buffer.readBool();
                break;
            default:
                super.readField(buffer, id);
                break;
        }
    }

    @Override
    public void writeHeader(final Writer buffer) {
        buffer.writeInt(-583551510);
        buffer.writeInt(fieldCount());
        writeFields(buffer);
    }

    @Override
    public void detach(final GameScene group, final SceneNode parent) {
        super.detach(group, parent);
    }

    @Override
    public void writeFields(final Writer buffer) {
        // Fields at their reset defaults are omitted, and fieldCount applies the same two tests,
        // so both must change together. Example: range 25 with followsTarget true writes two tags
        // and adds 2 to the count.
        super.writeFields(buffer);

        if (range != 10f) {
            buffer.writeTag((short) -26729);
            buffer.writeFloat(range);
        }
        if (followsTarget) {
            buffer.writeTag((short) 24815);
            buffer.writeBool(followsTarget);
        }
    }

    /**
     * Unlike castRay, this snaps the matrix to the raw hit with no path cursor and leaves rotation
     * as it is. A miss changes nothing.
     */
    public final void repositionAim(final Transform transform) {
        Vec2 hit = raycaster.findHit(getRoot().startMarker,
                Vec2.minus(transform.getMatrix(), Vec2.of(0f, 30f)),
                Vec2.of(0f, 200f), range, getRoot().getScene().getTimeline());
        if (hit != null) {
            transform.getMatrix().copyFrom(hit);
        }
    }

    @Override
    public void onParentSet(final SceneNode bubble) {
        super.onParentSet(bubble);

        // Under a parent answering isKindOf(16), the beam is dropped and the local transform snaps
        // to the hit point.
        if (bubble.isKindOf(16)) {
            beam = null;
            repositionAim(getLocalTransform());
        }
    }

    @Override
    public void onAttached(final SceneNode t) {
        super.onAttached(t);

        if (t.isKindOf(7)) {
            // Attaching a node answering isKindOf(7) recasts the beam from the world transform.
            beam = castRay(range, getWorldTransform(), false);
        }
    }

    @Override
    public void onMoved(final SceneNode node) {
        // With beam cleared, bindTiming stops moving the transform until a new beam is cast.
        beam = null;
        super.onMoved(node);
    }

    @Override
    public boolean isKindOf(final int id) {
        return (id == 30) ? true : super.isKindOf(id);
    }

    /**
     * Given a node, this defers to Turret2, which returns that node's local transform. Given null,
     * it builds a new transform at the path position, with rotation from the slope (or 0) and
     * scale 1. It returns null on a miss or when there is no path, and the beam field is not
     * changed.
     */
    @Override
    public Transform transformOf(final SceneNode branch) {
        Transform result;
        if (branch != null) {
            result = super.transformOf(branch);
        } else {
            Vec2 hit = raycaster.findHit(getRoot().startMarker,
                    Vec2.minus(getLocalTransform().getMatrix(), Vec2.of(0f, 30f)),
                    Vec2.of(0f, 200f), getRoot().getScene().getTimeline());
            if (hit != null) {
                PathCursor beam = PathCursor.create(range, false);
                beam.locate(getRoot().startMarker, hit);
                if (beam.hasPath()) {
                    result = Transform.create();
                    result.getMatrix().copyFrom(beam.getPosition());
                    result.rotation = (followsTarget ? beam.getSlope() : 0f);
                    result.scale = 1f;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    public int getClassId() {
        return 30;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Mirrors the two tests in writeFields.
        if (range != 10f) {++count;}
        if (followsTarget) {++count;}
        return count;
    }
}
