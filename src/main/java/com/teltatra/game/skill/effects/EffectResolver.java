/*
 * Turns a swept attack segment or a circular probe into a list of hit records against items in a
 * spatial grid, and fires proximity callbacks on trigger items along the way. Each public collect
 * builds a bounding Box, asks the SpatialGrid for candidate ids (optionally filtered by a key),
 * and hands them to one of two dispatch loops that switch on each registered item's class id.
 * Those loops call a shape-specific handler (push, splash, arc or cone) that writes hit data into
 * the shared startPoint, endPoint and offset vectors, which are then packed into an ActionRecord.
 * An ActorState supplies the current index and blend weight that gate and shrink tagged items. The
 * same actionList instance is cleared and returned by every collect, so callers must finish with
 * one result before the next call. dropDuplicates and dropNodes afterwards mark records invalid
 * rather than removing them.
 */
package com.teltatra.game.skill.effects;

import com.teltatra.game.scene.ActorState;
import com.teltatra.game.entity.Anchored;
import com.teltatra.game.entity.CircleEntity;
import com.teltatra.game.entity.ContactTrigger;
import com.teltatra.game.entity.CounterEntity;
import com.teltatra.game.entity.Cycle;
import com.teltatra.game.entity.Emitter;
import com.teltatra.game.entity.GlowRing;
import com.teltatra.game.entity.ParticleSystem;
import com.teltatra.game.entity.ProximityTrigger;
import com.teltatra.game.entity.Pulse;
import com.teltatra.game.entity.RectEntity;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.SceneObjectProxiBox;
import com.teltatra.game.entity.SceneObjectProxiCircle;
import com.teltatra.game.entity.ShapeEntity;
import com.teltatra.game.entity.SceneObjectProxiSteering;
import com.teltatra.game.entity.TimerTrigger;
import com.teltatra.game.entity.TouchTrigger;
import com.teltatra.game.entity.TrackingProjectile;
import com.teltatra.game.entity.TriggerZone;
import com.teltatra.physics.sweep.ActionRecord;
import com.teltatra.physics.sweep.shape.ArcEffect;
import com.teltatra.physics.sweep.shape.ConeEffect;
import com.teltatra.physics.sweep.shape.ProxiShape;
import com.teltatra.physics.sweep.shape.PushEffect;
import com.teltatra.ragdoll.Stick;
import com.teltatra.geom.Box;
import com.teltatra.geom.Segment;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.ObjectList;
import com.teltatra.rfnative.rflib.MathUtil;

public class EffectResolver {
    /**
     * Output buffer reused by every collect call; it is cleared at the start of each one and
     * returned as the result, so holding it across calls sees it overwritten.
     */
    public ObjectList actionList;
    public ConeEffect coneHandler;
    /**
     * Second output slot of the shape handlers; in the probe path it is combined as start +
     * endPoint * range, so it acts as a direction there.
     */
    public Vec2 endPoint;
    public ArcEffect arcHandler;
    /**
     * Scratch segment that Stick.applyEndpoints fills so stick hits need no new Segment per
     * candidate.
     */
    public Segment filter;
    /**
     * Displacement stored in each ActionRecord; it is rebuilt from startPoint/endPoint for every
     * hit, and ActionRecord.create receives this same instance each time.
     */
    public Vec2 offset;
    public PushEffect pushHandler;
    public Vec2 scratch;
    public Vec2 startPoint;
    /**
     * Supplies getCurrentIndex, getWeight, isBlending and isActive; tagged items (endMark >= 0)
     * read it, so it must be set before such items are met.
     */
    public ActorState state;
    public ProxiShape splashHandler;

    /**
     * Allocates every scratch vector, segment and handler once so the per-frame collect calls do
     * not allocate them; state is left null until setState is called.
     */
    public EffectResolver() {
        this.startPoint = Vec2.zero();
        this.endPoint = Vec2.zero();
        this.offset = Vec2.zero();
        this.scratch = Vec2.zero();
        this.filter = Segment.newSegment();
        this.pushHandler = PushEffect.create();
        this.splashHandler = ProxiShape.create();
        // Arc and cone handlers are built with the same parameter, 2.5.
        this.arcHandler = ArcEffect.create(2.5f);
        this.coneHandler = ConeEffect.create(2.5f);
        this.actionList = ObjectList.create();
    }

    /**
     * Yields a resolver with no actor state; only the segment path tolerates that, and only for
     * items without a tag.
     */
    public static EffectResolver create() {
        return new EffectResolver().reset();
    }

    /**
     * Binds the resolver to one actor's state in a single expression by chaining setState.
     */
    public static EffectResolver createFor(ActorState actor) {
        return new EffectResolver().setState(actor);
    }

    /**
     * Stores the reference as given and returns this so construction and binding chain.
     */
    public final EffectResolver setState(ActorState state) {
        this.state = state;
        return this;
    }

    /**
     * Keyed segment query: only ids matching the effect key are gathered; the effector argument is
     * not forwarded and null is passed in its place, so class 79 items are never matched on this
     * path.
     */
    public final ObjectList collect(SpatialGrid grid, Segment attack, int effect, GridItem effector) {
        // The box spans the attack segment's two ends and is used both for the grid query and for
        // the per-item bounds check.
        Box box = Box.fromCorners(attack);
        return collect(grid, attack, box, grid.addIdsKeyed(IntArrayPool.create(), box, effect), null);
    }

    /**
     * Unkeyed segment query that forwards the effector, so class 79 touch triggers can be hit.
     */
    public final ObjectList collect(SpatialGrid grid, Segment attack, GridItem effector) {
        Box box = Box.fromCorners(attack);
        return collect(grid, attack, box, grid.addIds(IntArrayPool.create(), box), effector);
    }

    /**
     * Segment dispatch: for each candidate whose bounds overlap box, runs the exact test for its
     * class and appends any hits to actionList; with no ids the cleared list is returned at once.
     */
    public final ObjectList collect(SpatialGrid grid, Segment attack, Box box, IntArrayPool ids, GridItem effector) {
        this.actionList.clear();
        if (ids.size() > 0) {
            // effects bound to the actor are weakened by its scale, capped at full strength
            float scale = 1.0f;
            // Example: weight 0.3 gives 0.6; weight 0.7 gives 1.4, capped to 1.0. Without blending
            // scale stays 1.0, and a null state also leaves it at 1.0.
            if (this.state != null && this.state.isBlending()) {
                float scale2 = this.state.getWeight() * 2.0f;
                if (scale2 > 1.0f) {
                    scale2 = 1.0f;
                }
                scale = scale2;
            }
            // The grid returns candidates only; the box-vs-bounds test below skips items that the
            // exact shape tests would not reach.
            for (int i = 0; i < ids.size(); i++) {
                if (box.intersects(GridItemRegistry.items[ids.get(i)].getBounds())) {
                    switch (GridItemRegistry.items[ids.get(i)].getClassId()) {
                        // Stick: intersects the attack with the stick's current endpoints, writing
                        // the crossing into startPoint. The record carries the stick's normal and
                        // offset = crossing - attack end; e.g. crossing (4,0) and end (10,0) give
                        // (-6,0).
                        case 4:
                            if (attack.intersectInto(((Stick) GridItemRegistry.items[ids.get(i)]).applyEndpoints(this.filter), this.startPoint)) {
                                ActionRecord pull = ActionRecord.create(ids.get(i), this.startPoint, ((Stick) GridItemRegistry.items[ids.get(i)]).getNormal(), this.offset.copyFrom(this.startPoint).subtractInPlace(attack.getEndPoint()), false);
                                this.actionList.add(pull);
                                break;
                            }
                            break;
                        case 17:
                            // Effective radius is range times the transform scale; e.g. range 3 at
                            // scale 2 gives 6, and a tagged pulse at blend scale 0.5 then gets 3.
                            float w = ((Pulse) GridItemRegistry.items[ids.get(i)]).range * ((Pulse) GridItemRegistry.items[ids.get(i)]).getLocalTransform().scale;
                            int index = ((Pulse) GridItemRegistry.items[ids.get(i)]).getEndMark();
                            // A tagged pulse is ignored unless its tag is the actor's current
                            // index; untagged ones (endMark < 0) are never shrunk or gated.
                            if (index >= 0) {
                                if (index != this.state.getCurrentIndex()) {
                                    break;
                                }
                                w *= scale;
                            }
                            // The false flag marks an ordinary pulse hit; the class 79 case passes
                            // true through the same handler.
                            this.pushHandler.sweepCircleTangents(ids.get(i), attack, w, ((Pulse) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.actionList, false);
                            break;
                        case 18:
                            // Rect size is taken as-is (no transform scale here), and both sides
                            // shrink by the same blend scale when tagged.
                            float w2 = ((RectEntity) GridItemRegistry.items[ids.get(i)]).width;
                            float h = ((RectEntity) GridItemRegistry.items[ids.get(i)]).height;
                            int index2 = ((RectEntity) GridItemRegistry.items[ids.get(i)]).getEndMark();
                            if (index2 >= 0) {
                                if (index2 != this.state.getCurrentIndex()) {
                                    break;
                                }
                                w2 *= scale;
                                h *= scale;
                            }
                            this.splashHandler.sweepBox(ids.get(i), attack, w2, h, ((RectEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.actionList);
                            break;
                        case 19:
                            // Arc radius is used without the transform scale; tagged rings need
                            // the current index and at least 0.25 weight, but are not shrunk.
                            float arcRange = ((GlowRing) GridItemRegistry.items[ids.get(i)]).radius;
                            int trackId = ((GlowRing) GridItemRegistry.items[ids.get(i)]).getEndMark();
                            if (trackId >= 0) {
                                if (trackId != this.state.getCurrentIndex() || this.state.getWeight() < 0.25f) {
                                    break;
                                }
                            }
                            this.arcHandler.sweepCircle(ids.get(i), attack, arcRange, ((GlowRing) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.actionList);
                            break;
                        case 20:
                            // Cone follows the arc rules; note its handler takes the transform
                            // before the radius, the reverse of the arc call.
                            float coneRange = ((CircleEntity) GridItemRegistry.items[ids.get(i)]).radius;
                            int trackId2 = ((CircleEntity) GridItemRegistry.items[ids.get(i)]).getEndMark();
                            if (trackId2 >= 0) {
                                if (trackId2 != this.state.getCurrentIndex() || this.state.getWeight() < 0.25f) {
                                    break;
                                }
                            }
                            this.coneHandler.sweepCircle(ids.get(i), attack, ((CircleEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), coneRange, this.actionList);
                            break;
                        case 79:
                            // Touch triggers only react when the effector's class id is 74; the
                            // trigger's scale field serves as the circle radius.
                            if (effector != null && effector.getClassId() == 74) {
                                float coneRange2 = ((TouchTrigger) GridItemRegistry.items[ids.get(i)]).scale;
                                this.pushHandler.sweepCircleTangents(ids.get(i), attack, coneRange2, ((TouchTrigger) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.actionList, true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return this.actionList;
    }

    /**
     * Keyed probe query around a point: the box is a square of half-size range around from;
     * criterion and requiredTag are both -1, so no tag restriction applies.
     */
    public final ObjectList collect(SpatialGrid grid, Vec2 from, Vec2 dir, float range, int minKind, GridItem actor) {
        Box box = Box.aroundPoint(from, range);
        return collectFrom(from, dir, range, box, grid.addIdsKeyed(IntArrayPool.create(), box, minKind), actor, -1, -1);
    }

    /**
     * Unkeyed probe query; same defaults as the keyed form.
     */
    public final ObjectList collect(SpatialGrid grid, Vec2 from, Vec2 dir, float range, GridItem actor) {
        Box box = Box.aroundPoint(from, range);
        return collectFrom(from, dir, range, box, grid.addIds(IntArrayPool.create(), box), actor, -1, -1);
    }

    /**
     * Probe dispatch for a circle of radius range at from, moving along dir. Unlike the segment
     * path it reads this.state without a null check, so a state must be set. criterion is handed
     * to timer and proximity callbacks; requiredTag narrows which cyclic items count.
     */
    public final ObjectList collectFrom(Vec2 from, Vec2 dir, float range, Box box, IntArrayPool ids, GridItem actor, int criterion, int requiredTag) {
        this.actionList.clear();
        if (ids.size() > 0) {
            float f = 1.0f;
            // Same capped scale as the segment path: min(1, weight * 2), used only while blending.
            if (this.state.isBlending()) {
                float scale = this.state.getWeight() * 2.0f;
                float scale2 = scale > 1.0f ? 1.0f : scale;
                f = scale2;
            }
            float scale3 = f;
            for (int i = 0; i < ids.size(); i++) {
                int mindex;
                // cyclic items only count while the actor holds their tag (and it matches the requested one)
                if (!GridItemRegistry.items[ids.get(i)].isKindOf(6) || (mindex = ((Cycle) GridItemRegistry.items[ids.get(i)]).getEndMark()) == -1 || (this.state.isActive(mindex) && (requiredTag == -1 || requiredTag == mindex))) {
                    // Only persistent items whose bounds overlap the probe box reach the class
                    // switch.
                    if (GridItemRegistry.items[ids.get(i)].isPersistent() && box.intersects(GridItemRegistry.items[ids.get(i)].getBounds())) {
                        switch (GridItemRegistry.items[ids.get(i)].getClassId()) {
                            case 4:
                                // signedDistance writes a point and a direction into
                                // startPoint/endPoint and returns a signed distance; the sign
                                // picks the side stored in the record's last flag.
                                float intersection = ((Stick) GridItemRegistry.items[ids.get(i)]).applyEndpoints(this.filter).signedDistance(from, this.startPoint, this.endPoint);
                                // Hits only within range on either side. Example: startPoint
                                // (1,0), endPoint (0,1), range 2, from (1,-1) gives offset (1,2) -
                                // (1,-1) = (0,3).
                                if (MathUtil.absFloat(intersection) < range) {
                                    this.offset.copyFrom(this.startPoint).addScaled(this.endPoint, range).subtractInPlace(from);
                                    ActionRecord pull = ActionRecord.create(ids.get(i), this.startPoint, this.endPoint, this.offset, intersection < 0.0f);
                                    this.actionList.add(pull);
                                    break;
                                } else {
                                    break;
                                }
                            case 17:
                                // Pulse radius includes transform scale; a tagged pulse also keeps
                                // the blend scale so the resulting offset can be shortened to
                                // match.
                                float w = ((Pulse) GridItemRegistry.items[ids.get(i)]).range * ((Pulse) GridItemRegistry.items[ids.get(i)]).getLocalTransform().scale;
                                int tid = ((Pulse) GridItemRegistry.items[ids.get(i)]).getEndMark();
                                float rangeScale;
                                if (tid >= 0) {
                                    if (tid != this.state.getCurrentIndex()) {
                                        break;
                                    }
                                    w *= scale3;
                                    rangeScale = scale3;
                                } else {
                                    rangeScale = 1.0f;
                                }
                                if (this.pushHandler.hitsCircle(from, range, w, ((Pulse) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.startPoint, this.endPoint)) {
                                    this.offset.copyFrom(this.startPoint).addScaled(this.endPoint, range).subtractInPlace(from);
                                    // Shortens the push to match the shrunken pulse; e.g. blend
                                    // scale 0.5 turns an offset of (0,4) into (0,2). At 1.0
                                    // nothing changes.
                                    if (rangeScale < 1.0f) {
                                        this.offset.scale(rangeScale);
                                    }
                                    ActionRecord gust = ActionRecord.create(ids.get(i), this.startPoint, this.endPoint, this.offset, false);
                                    this.actionList.add(gust);
                                }
                                break;
                            case 18:
                                float w2 = ((RectEntity) GridItemRegistry.items[ids.get(i)]).width;
                                float h = ((RectEntity) GridItemRegistry.items[ids.get(i)]).height;
                                int qid = ((RectEntity) GridItemRegistry.items[ids.get(i)]).getEndMark();
                                float rectW;
                                float rectH;
                                float rangeScale2;
                                // Rect gating mirrors the pulse case: other tags are skipped, the
                                // current one is shrunk and its offset scaled by the same factor.
                                if (qid >= 0) {
                                    if (qid == this.state.getCurrentIndex()) {
                                        float w3 = w2 * scale3;
                                        float h2 = h * scale3;
                                        rangeScale2 = scale3;
                                        rectW = w3;
                                        rectH = h2;
                                    } else {
                                        break;
                                    }
                                } else {
                                    rangeScale2 = 1.0f;
                                    rectW = w2;
                                    rectH = h;
                                }
                                if (!this.splashHandler.collideCircleBox(from, range, rectW, rectH, ((RectEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.startPoint, this.endPoint)) {
                                    break;
                                } else {
                                    this.offset.copyFrom(this.startPoint).addScaled(this.endPoint, range).subtractInPlace(from);
                                    if (rangeScale2 < 1.0f) {
                                        this.offset.scale(rangeScale2);
                                    }
                                    ActionRecord splash = ActionRecord.create(ids.get(i), this.startPoint, this.endPoint, this.offset, false);
                                    this.actionList.add(splash);
                                    break;
                                }
                            case 19:
                                float arcRange = ((GlowRing) GridItemRegistry.items[ids.get(i)]).radius;
                                int tid2 = ((GlowRing) GridItemRegistry.items[ids.get(i)]).getEndMark();
                                // Untagged rings always qualify; tagged rings need the current
                                // index and weight of at least 0.25. The hit test sweeps a capsule
                                // from along dir.
                                if (tid2 < 0 || (tid2 == this.state.getCurrentIndex() && this.state.getWeight() >= 0.25f)) {
                                    if (this.arcHandler.sweepCapsule(from, dir, range, arcRange, ((GlowRing) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), this.startPoint, this.endPoint)) {
                                        this.offset.copyFrom(this.startPoint).addScaled(this.endPoint, range).subtractInPlace(from);
                                        ActionRecord arc = ActionRecord.create(ids.get(i), this.startPoint, this.endPoint, this.offset, false);
                                        this.actionList.add(arc);
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            case 20:
                                // Cones are skipped entirely when the actor's class id is 32. Here
                                // the radius includes the transform scale, unlike the segment
                                // path.
                                if (actor == null || actor.getClassId() != 32) {
                                    float coneRange = ((CircleEntity) GridItemRegistry.items[ids.get(i)]).radius * ((CircleEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform().scale;
                                    int tid3 = ((CircleEntity) GridItemRegistry.items[ids.get(i)]).getEndMark();
                                    if (tid3 < 0 || (tid3 == this.state.getCurrentIndex() && this.state.getWeight() >= 0.25f)) {
                                        if (this.coneHandler.sweepCap(from, dir, range, ((CircleEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), coneRange, this.startPoint, this.endPoint)) {
                                            this.offset.copyFrom(this.startPoint).addScaled(this.endPoint, range).subtractInPlace(from);
                                            ActionRecord pull2 = ActionRecord.create(ids.get(i), this.startPoint, this.endPoint, this.offset, false);
                                            this.actionList.add(pull2);
                                            break;
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            case 34:
                            case 72:
                                // Circle proximity items (classes 34 and 72) fire only for a
                                // non-null actor they accept, and only if they detect everything
                                // or their scene clock has progressed past zero. They add no
                                // record; they call onEntityEnter.
                                if (actor != null && (((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).detectsAll || ((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).getRoot().getScene().getClock().getProgress() > 0.0f) && ((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).accepts(actor)) {
                                    // The transform's matrix is subtracted as a point, so offset
                                    // is from minus the item's position; the squared length is
                                    // compared with r squared, avoiding a square root.
                                    this.offset.copyFrom(from).subtractInPlace(((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).getLocalTransform().getMatrix());
                                    float r = ((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).radius;
                                    if (this.offset.lengthSquared() < r * r) {
                                        ((SceneObjectProxiCircle) GridItemRegistry.items[ids.get(i)]).onEntityEnter(actor);
                                    }
                                }
                                break;
                            case 35:
                                if (actor != null && (((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).detectsAll || ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).getRoot().getScene().getClock().getProgress() > 0.0f) && ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).accepts(actor)) {
                                    float w4 = ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).width;
                                    float h3 = ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).height;
                                    // A zero radius makes this a point-in-box test; null outputs
                                    // mean startPoint and endPoint are left untouched.
                                    if (this.splashHandler.collideCircleBox(from, 0.0f, w4, h3, ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), null, null)) {
                                        ((SceneObjectProxiBox) GridItemRegistry.items[ids.get(i)]).onEntityEnter(actor);
                                    }
                                }
                                break;
                            case 77:
                                // Timer triggers react only to class 68 actors, which are passed
                                // on as steering proxies together with criterion, when from lies
                                // within the trigger's scale.
                                if (actor != null && actor.getClassId() == 68) {
                                    float w6 = ((TimerTrigger) GridItemRegistry.items[ids.get(i)]).scale;
                                    if (Vec2.distanceSquared(from, ((TimerTrigger) GridItemRegistry.items[ids.get(i)]).getLocalTransform().getMatrix()) < w6 * w6) {
                                        ((TimerTrigger) GridItemRegistry.items[ids.get(i)]).onSteering((SceneObjectProxiSteering) actor, criterion);
                                        break;
                                    }
                                }
                                break;
                            case 78:
                                // Proximity triggers react only to looping particle systems (class
                                // 52) within the trigger's scale.
                                if (actor != null && actor.getClassId() == 52 && ((ParticleSystem) actor).looping) {
                                    float w7 = ((ProximityTrigger) GridItemRegistry.items[ids.get(i)]).scale;
                                    if (Vec2.distanceSquared(from, ((ProximityTrigger) GridItemRegistry.items[ids.get(i)]).getLocalTransform().getMatrix()) < w7 * w7) {
                                        ((ProximityTrigger) GridItemRegistry.items[ids.get(i)]).onParticles((ParticleSystem) actor, criterion);
                                        break;
                                    }
                                }
                                break;
                            case 80:
                                // Contact triggers take any actor of kind 8 as a TriggerZone; the
                                // test is circle overlap using range, not a point test.
                                if (actor != null && actor.isKindOf(8)) {
                                    TriggerZone zone = (TriggerZone) actor;
                                    if (this.pushHandler.hitsCircle(from, range, ((ContactTrigger) GridItemRegistry.items[ids.get(i)]).scale, ((ContactTrigger) GridItemRegistry.items[ids.get(i)]).getLocalTransform(), null, null)) {
                                        ((ContactTrigger) GridItemRegistry.items[ids.get(i)]).onTrigger(zone);
                                    }
                                }
                                break;
                            case 81:
                                if (actor == null || !actor.isKindOf(40)) {
                                    break;
                                } else {
                                    // Emitters qualify when untracked (-1) or tracked on an active
                                    // index; a counter count of -1 accepts any emitter count,
                                    // otherwise the two counts must be equal.
                                    if (((Emitter) actor).getTrackedIndex() == -1 || this.state.isActive(((Emitter) actor).getTrackedIndex())) {
                                        if (((CounterEntity) GridItemRegistry.items[ids.get(i)]).count == -1 || ((Emitter) actor).count == ((CounterEntity) GridItemRegistry.items[ids.get(i)]).count) {
                                            float w8 = ((CounterEntity) GridItemRegistry.items[ids.get(i)]).scale;
                                            if (Vec2.distanceSquared(from, ((CounterEntity) GridItemRegistry.items[ids.get(i)]).getLocalTransform().getMatrix()) < w8 * w8) {
                                                ((CounterEntity) GridItemRegistry.items[ids.get(i)]).onEmit((Emitter) actor);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            case 87:
                                // Projectiles aim at any kind 11 actor that lies within the
                                // projectile's own range of from.
                                if (actor != null && actor.isKindOf(11)) {
                                    float w9 = ((TrackingProjectile) GridItemRegistry.items[ids.get(i)]).range;
                                    if (Vec2.distanceSquared(from, ((TrackingProjectile) GridItemRegistry.items[ids.get(i)]).getLocalTransform().getMatrix()) < w9 * w9) {
                                        ((TrackingProjectile) GridItemRegistry.items[ids.get(i)]).aimAt((Anchored) actor);
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return this.actionList;
    }

    /**
     * Post-pass over records from collect. A valid stick record is invalidated when some other,
     * already invalid record is also a stick of the same ragdoll; because i runs forward, once one
     * record of a ragdoll is dropped every later one of that ragdoll follows. With spray set,
     * records on kind 16 shapes that are not visible2 are invalidated; that branch also covers
     * already invalid and non-stick records.
     */
    public final void dropDuplicates(ObjectList records, boolean spray) {
        for (int i = 0; i < records.getSize(); i++) {
            if (!records.get(i).isValid() || !GridItemRegistry.items[records.get(i).getIndex()].isKindOf(4)) {
                if (spray && GridItemRegistry.items[records.get(i).getIndex()].isKindOf(16) && !((ShapeEntity) GridItemRegistry.items[records.get(i).getIndex()]).visible2) {
                    records.get(i).setValid(false);
                }
            } else {
                for (int j = 0; j < records.getSize(); j++) {
                    if (i != j && !records.get(j).isValid() && GridItemRegistry.items[records.get(j).getIndex()].isKindOf(4) && (((Stick) GridItemRegistry.items[records.get(i).getIndex()]).ragdoll == ((Stick) GridItemRegistry.items[records.get(j).getIndex()]).ragdoll || ((Stick) GridItemRegistry.items[records.get(i).getIndex()]).ragdoll == ((Stick) GridItemRegistry.items[records.get(j).getIndex()]).ragdoll)) {
                        records.get(i).setValid(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Depth-first over nodes and their children: every still-valid record whose grid item is the
     * very same object as a node is marked invalid. Records are never removed, so indices stay
     * stable; a null children array ends that branch, while nodes itself must be non-null.
     */
    public final void dropNodes(ObjectList records, SceneNode[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < records.getSize(); j++) {
                if (records.get(j).isValid() && GridItemRegistry.items[records.get(j).getIndex()] == nodes[i]) {
                    records.get(j).setValid(false);
                }
            }
            if (nodes[i].children != null) {
                dropNodes(records, nodes[i].children);
            }
        }
    }

    /**
     * Detaches the actor state but keeps the handlers, scratch vectors and actionList, so the
     * resolver can be rebound with setState.
     */
    public final EffectResolver reset() {
        this.state = null;
        return this;
    }
}
