/*
 * Anchored is a scene node that carries a Turret2 as its rider, tracks the nearest eligible turret
 * as a candidate, and can walk toward a TriggerArea mount. Each tick, setActive(Timing, boolean)
 * rescans nearby turrets and fires the onAttach or onHit listeners for a new candidate.
 * updateTargeting then attaches that candidate or picks up the current rider when the seek button
 * is pressed. Incoming messages in bindListener set commandHold, the facing flag, the mount and
 * the allowed buttons, and can hand the rider back. The six Listener fields are tied together
 * across attachTo, visibility changes, prefixName and serialization, where writeHeader,
 * fieldCount, writeFields and readField must agree on the same tags.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.AngleMath;
import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.input.state.ButtonMask;
import com.teltatra.input.state.InputState;
import com.teltatra.net.message.ContentMessage;
import com.teltatra.net.message.LevelMessage;
import com.teltatra.net.message.NamedRefMessage;
import com.teltatra.net.message.ToggleMessage;
import com.teltatra.physics.sweep.ShapeCaster;
import com.teltatra.pool.GridItemList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SceneNodeArrayPool;
import com.teltatra.pool.Writer;

public class Anchored extends SceneNode{
    /**
     * Created in attachTo from the scene's timeline, after super.attachTo has run.
     */
    public EffectResolver slotTable;
    /**
     * Current walk target; change it only through setMount, so the old mount gets fireExit and the
     * new one gets fireEnter.
     */
    public TriggerArea mount;
    public InputState canvas;
    /**
     * Seconds that movement has stayed below the stall threshold while mounted; it is reset by
     * setMount and whenever movement picks up again.
     */
    public float dismountTimer;
    /**
     * Chosen in attachTo: the first child of kind 46, or this node itself. It is reparented under
     * the rider on attach and handed back through transferTo on detach.
     */
    public SceneNode controller;
    public Turret2 rider;
    /**
     * Refreshed from rider.createEffect() at the start of each updateTargeting; a null value stops
     * the pick-up branch there.
     */
    public GridItem riderAnchor;
    /**
     * Facing last applied to the rider; setActive compares it with targetOnLeft to decide when to
     * mirror the rider.
     */
    public boolean facingReversed;
    /**
     * Rider's local rotation wrapped into -0.5..0.5 at attach time; detachRider writes it back to
     * both transforms in the kind-4 branch.
     */
    public float riderOffset;
    public float riderScale;
    public GridItem pendingAnchor;
    public SceneNode linkedUnit;
    public Transform context;
    /**
     * Result of the last radius-50 scan in setActive; may be null or empty.
     */
    public SceneNodeArrayPool foundTargets;
    public Turret2 candidate;
    /**
     * True when the candidate matchesName this node; it fires onHit when the candidate is set and
     * onLose when it is cleared.
     */
    public boolean candidateReady;
    /**
     * True when the candidate matchesTag this node; it pairs onAttach on selection with onDetach
     * on clearing.
     */
    public boolean candidateWatched;
    public boolean commandHold;
    /**
     * Set from a content message: true when the message target lies at a larger x than this node.
     * findTargetsIn uses it to choose which side to scan.
     */
    public boolean targetOnLeft;
    public Scaled faction;
    public Follower follower;
    public Listener onStart;
    public Listener onAttach;
    public Listener onDetach;
    public Listener onHit;
    public Listener onLose;
    public Listener onStop;
    /**
     * Scratch vectors kept per instance so the per-frame methods below reuse them; ownPosition,
     * offsetVector and tempDirection belong to updateRider and riderOrigin to the rider.
     */
    public Vec2 scratchVector = Vec2.zero();
    public ButtonMask drawState = ButtonMask.create();
    public Vec2 ownPosition = Vec2.zero();
    public Vec2 offsetVector = Vec2.zero();
    public Vec2 tempDirection = Vec2.zero();
    public Vec2 riderOrigin = Vec2.zero();

    /**
     * resetState clears the node and nulls all six listeners before the instance is handed out.
     */
    public static Anchored create() {
        return new Anchored().resetState();
    }

    public Vec2 getTargetPosition() {
        return null;
    }

    public float getReach() {
        return 0.0F;
    }

    public final ButtonMask getDrawState() {
        return drawState;
    }

    public int scoreFor(int team, int opposing) {
        return 0;
    }

    public boolean canFlip() {
        return true;
    }

    public boolean canTurn() {
        return true;
    }

    public Vec2 getOwnPosition() {
        return Vec2.copyOf(getLocalTransform().getMatrix());
    }

    public Vec2 getRiderPosition() {
        return Vec2.copyOf(localTransform.getMatrix());
    }

    public final boolean hasRider() {
        return rider != null;
    }

     public final boolean isLocked() {
        return false;
    }

    public void onCommandHold() {
    }

    public boolean canSeek() {
        return true;
    }

    public boolean canRetarget() {
        return true;
    }

    /**
     * Queries the start marker for items keyed 72 that overlap the bounds and casts each to
     * VisibilityGroup. tryTrigger runs only for zones containing our position, and the loop keeps
     * going after the first success, so every containing zone is tried. Returns false when the
     * query finds nothing.
     */
    public boolean isBlockedByOthers() {
        GridItemList nearbyTriggers = getRoot().startMarker.addAllKeyed(GridItemList.obtain(), getBounds(), 72);
        boolean anyBlocking;
        if (nearbyTriggers.getSize() > 0) {
            anyBlocking = false;

            for (int i = 0; i < nearbyTriggers.getSize(); ++i) {
                VisibilityGroup zone = (VisibilityGroup) nearbyTriggers.get(i);
                if (zone.containsPoint(getOwnPosition()) && zone.tryTrigger(this)) {
                    anyBlocking = true;
                }
            }
        } else {
            anyBlocking = false;
        }

        return anyBlocking;
    }

    /**
     * Fires onDetach if watched and onLose if ready before dropping the candidate; both flags are
     * reset even when there was no candidate.
     */
    public final void clearCandidate() {
        if (candidate != null) {
            if (candidateWatched) {
                notifyDetach(candidate);
            }

            if (candidateReady) {
                notifyDrop(candidate);
            }

            candidate = null;
        }

        candidateReady = false;
        candidateWatched = false;
    }

    public void notifyStart() {
        if (onStart != null) {
            onStart.apply(this, null);
        }
    }

    public void onRiderDropped() {
    }

    public void notifyStop() {
        if (onStop != null) {
            onStop.apply(this, null);
        }

    }

    public final Anchored resetState() {
        clearNode();
        onStart = null;
        onAttach = null;
        onDetach = null;
        onHit = null;
        onLose = null;
        onStop = null;
        return this;
    }

    /**
     * Keeps a decaying sum of per-frame displacement, offset = offset*(1-dt)*0.5 + displacement.
     * With dt 0.1 an offset of length 2 first shrinks to 0.9. If the sum stays under getReach()*dt
     * for more than 0.5 s (three frames at dt 0.2: 0.2, 0.4, 0.6), the mount is ticked and
     * released. With getReach at 0 here, the stall test can never pass because a length is never
     * negative.
     */
    public void updateRider(float dt, InputState p) {
        if (mount != null) {
            tempDirection.copyFrom(getLocalTransform().getMatrix()).subtractInPlace(ownPosition);
            offsetVector.scale((1.0F - dt) * 0.5F);
            offsetVector.addInPlace(tempDirection);
            // Give up on the mount once movement has stalled for half a second
            if (offsetVector.length() < getReach() * dt) {
                dismountTimer += dt;
                if (dismountTimer > 0.5F) {
                    mount.fireTick();
                    setMount(null);
                }
            } else {
                dismountTimer = 0.0F;
            }

            // Checked again because the stall branch above may already have cleared the mount.
            if (mount != null) {
                ownPosition.copyFrom(getLocalTransform().getMatrix());
                faceTowards(p, getLocalTransform().getMatrix(), mount.getLocalTransform().getMatrix());
                // On arrival, horizontal input is zeroed before the hit fires, and setMount(null)
                // then also fires the mount's exit.
                if (mount.isInRange(getLocalTransform().getMatrix())) {
                    p.getDirection().x = 0.0F;
                    mount.fireHit();
                    setMount(null);
                }
            }
        }

    }

    /**
     * Only a just-pressed button 1 that drawState allows acts, and only when no zone blocks us.
     * Without a rider, a candidate that matchesAny is attached, through requestAttach if it also
     * matchesName and directly otherwise. With a rider and a valid anchor, the rider is put down
     * through pickUp.
     */
    public void updateTargeting(float dt, InputState p, GridItem cell) {
        if (rider != null) {
            riderAnchor = rider.createEffect();
        }

        if (canSeek() && p.isJustPressedEnabled(1, drawState)) {
            if (!isBlockedByOthers()) {
                if (rider == null) {
                    if (candidate != null && candidate.matchesAny(nodeName)) {
                        if (candidate.matchesName(nodeName)) {
                            attachRider(candidate);
                        } else {
                            attachRiderDirect(candidate, true);
                        }
                    }
                } else if (riderAnchor != null && rider != null) {
                    pickUp(rider, riderAnchor, true, null);
                }
            }
        }

    }

    @Override
    public void bindTiming(Timing t) {
        // onStart fires only when attached to a root whose start marker neither contains our
        // bounds nor overlaps our position; the node is then marked dirty before the superclass
        // binds the timing.
        if (root != null && !getRoot().startMarker.containsBounds(getBounds()) && !getRoot().startMarker.overlaps(localTransform.getMatrix())) {
            notifyStart();
        }

        markDirty(true);
        super.bindTiming(t);
    }

    /**
     * Candidate search runs only without a rider, for the scene's active character, and when
     * hasCnt is true. Both early returns keep the current candidate; every other path ends in
     * clearCandidate, so the candidate is dropped as soon as no turret is in range.
     */
    public void setActive(Timing t, boolean hasCnt) {
        if (rider == null) {
            if (getRoot().getScene().getActiveCharacter() == this && hasCnt) {
                foundTargets = findTargetsIn(localTransform.getMatrix(), 50.0F);
                if (foundTargets != null && foundTargets.size() > 0) {
                    Turret2 nearest = (Turret2) findNearest(foundTargets);
                    // Switching candidates first clears the old one, firing its onDetach/onLose,
                    // then fires onAttach and onHit for the new one as its flags allow.
                    if (candidate != nearest) {
                        clearCandidate();
                        candidate = nearest;
                        candidateReady = candidate.matchesName(nodeName);
                        candidateWatched = candidate.matchesTag(nodeName);
                        if (candidateWatched) {
                            notifyAttach(candidate);
                        }

                        if (candidateReady) {
                            notifyHit(candidate);
                            return;
                        }
                    }

                    return;
                }
            }
        } else if (targetOnLeft != facingReversed) {
            facingReversed = targetOnLeft;
            rider.getWorldTransform().getMatrix().x = -rider.getWorldTransform().getMatrix().x;
            riderOrigin.x = -riderOrigin.x;
        }

        clearCandidate();
    }

    @Override
    public void bindListener(Action a, Animation2 p) {
        // Class-46 actions are read as ContentMessage. Facing comes from the target's x when there
        // is a target, otherwise from marked when pinned. active hands the controller and children
        // back and drops the rider; enabled is then copied onto a rider that is still attached.
        if (a.isClass(46)) {
            ContentMessage type = (ContentMessage) a;
            commandHold = type.locked;
            if (type.getTarget() != null) {
                targetOnLeft = type.getTarget().getLocalTransform().getMatrix().x > getLocalTransform().getMatrix().x;
            } else if (type.pinned) {
                targetOnLeft = type.marked;
            }

            if (type.visible) {
                onCommandHold();
            }

            if (type.active && rider != null) {
                controller.transferTo(rider);
                root.reparentTo(rider, false);
                rider.relayChildrenBack(this, true);
                rider = null;
                onRiderDropped();
            }

            if (rider != null) {
                rider.candidateWatched = type.enabled;
            }
        } else if (a.isClass(53)) {
            NamedRefMessage str = (NamedRefMessage) a;
            // A mount is accepted only when the target is null, which clears the mount, or
            // persistent.
            if (str.getTarget() == null || str.getTarget().isPersistent()) {
                setMount(str.getTarget());
            }
        } else if (a.isClass(48)) {
            LevelMessage level = (LevelMessage) a;
            if (drawState != null) {
                drawState.setAllowed(level.priority, level.autoRefresh);
            }
        } else if (a.isClass(51)) {
            onShieldChanged(((ToggleMessage) a).highlighted);
        }

        // Every action reaches the superclass after the branches above, whether or not a branch
        // handled it.
        super.bindListener(a, p);
    }

    /**
     * Sets a unit horizontal direction toward the target, with magnitude 1; equal x counts as not
     * less, so x 5 toward x 5 yields -1.
     */
    public void faceTowards(InputState dirHolder, Vec2 position, Vec2 targetPosition) {
        if (position.x < targetPosition.x) {
            dirHolder.getDirection().x = 1.0F;
        } else {
            dirHolder.getDirection().x = -1.0F;
        }

        dirHolder.getDirection().y = 0.0F;
        dirHolder.setMagnitude(1.0F);
    }

    @Override
    public void attachTo(GameScene parent, SceneNode entity) {
        if (onStart != null) {
            onStart.visit(parent);
        }

        if (onAttach != null) {
            onAttach.visit(parent);
        }

        if (onDetach != null) {
            onDetach.visit(parent);
        }

        if (onHit != null) {
            onHit.visit(parent);
        }

        if (onLose != null) {
            onLose.visit(parent);
        }

        if (onStop != null) {
            onStop.visit(parent);
        }

        controller = this;
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                if (children[i].isKindOf(46)) {
                    controller = children[i];
                    break;
                }
            }
        }

        super.attachTo(parent, entity);
        slotTable = EffectResolver.createFor(getRoot().getScene().timeline);
    }

    @Override
    public void setActive(GameScene parent, boolean visible) {
        if (onStart != null) {
            onStart.setVisible(visible);
        }

        if (onAttach != null) {
            onAttach.setVisible(visible);
        }

        if (onDetach != null) {
            onDetach.setVisible(visible);
        }

        if (onHit != null) {
            onHit.setVisible(visible);
        }

        if (onLose != null) {
            onLose.setVisible(visible);
        }

        if (onStop != null) {
            onStop.setVisible(visible);
        }

        super.setActive(parent, visible);
    }

    /**
     * Setting the same mount again still fires exit and then enter. A new mount restarts the stall
     * tracking with a zero offset and a zero timer.
     */
    public void setMount(TriggerArea m) {
        if (mount != null) {
            mount.fireExit();
        }

        mount = m;
        if (mount != null) {
            mount.fireEnter();
            offsetVector.setZero();
            dismountTimer = 0.0F;
        }

    }

    public void attachRider(Turret2 rider) {
        requestAttach(rider);
    }

    /**
     * Works on this.rider, not the parameter. A kind-30 rider set down on a kind-4 anchor gets its
     * saved rotation and a scale of 1 restored before being reparented to the root. Otherwise the
     * rider goes under the anchor when the anchor is kind 5 and the rider rotates, or else under
     * the root. In either case children are relayed back and the rider is cleared.
     */
    public void detachRider(Turret2 rider, GridItem who, boolean split) {
        if (this.rider != null) {
            if (who != null && this.rider.isKindOf(30)) {
                LaserTurret orb = (LaserTurret) this.rider;
                if (who.isKindOf(4)) {
                    controller.transferTo(this.rider);
                    this.rider.getWorldTransform().rotation = riderOffset;
                    this.rider.getLocalTransform().rotation = riderOffset;
                    this.rider.getWorldTransform().scale = riderScale;
                    this.rider.getLocalTransform().scale = riderScale;
                    root.reparentTo(this.rider, false);
                    this.rider.relayChildrenBack(this, true);
                    this.rider = null;
                }
            }

            if (this.rider != null) {
                controller.transferTo(this.rider);
                if (who != null && who.isKindOf(5) && this.rider.rotates) {
                    ((SceneNode) who).reparentTo(this.rider, false);
                } else {
                    root.reparentTo(this.rider, false);
                }

                this.rider.relayChildrenBack(this, true);
                this.rider = null;
            }
        }

    }

    /**
     * A fresh anchor is taken from turret.createEffect(); when it is null, nothing is detached and
     * the rider stays.
     */
    public void pickUp(Turret2 turret, GridItem anchor, boolean runtime, SceneNode returnNode) {
        pendingAnchor = turret.createEffect();
        if (pendingAnchor != null) {
            detachRider(turret, pendingAnchor, false);
        }

    }

    public void attachRiderDirect(Turret2 turret, boolean direct) {
        // Always passes runtime=true, so attachRiderInternal skips placing the rider at maxRange.
        attachRiderInternal(turret, true);
    }

    // Listener fields are keyed by their serialized tag
    @Override
    public void readField(Reader p, short field) {
        // Each tag reads one Listener; the tags must match those emitted by writeFields, and any
        // other tag is handed to the superclass.
        switch (field) {
            case -23399:
                onAttach = (Listener) p.readObject();
                break;
            default:
                switch (field) {
                    case -18706:
                        onDetach = (Listener) p.readObject();
                        break;
                    case -16657:
                        onStop = (Listener) p.readObject();
                        break;
                    case -14330:
                        onStart = (Listener) p.readObject();
                        break;
                    case 2975:
                        onLose = (Listener) p.readObject();
                        break;
                    case 26540:
                        onHit = (Listener) p.readObject();
                        break;
                    default:
                        super.readField(p, field);
                }
        }

    }

    @Override
    public void writeHeader(Writer p) {
        // Writes the class marker, then the field count, then the fields; fieldCount must count
        // exactly the tags that writeFields emits or readers will misparse.
        p.writeInt(1956695989);
        p.writeInt(fieldCount());
        writeFields(p);
    }

    public void onShieldChanged(boolean highlighted) {
    }

    public void requestAttach(Turret2 turret) {
        turret.updateChildren(this, true);
    }

    /**
     * The turret is mirrored when its flag is set and applyFlag(targetOnLeft) returns
     * targetOnLeft. It then becomes the rider, leaves its parent and takes the controller as a
     * child. Its rotation is wrapped with AngleMath.wrapIntoRange between -0.5 and 0.5, and
     * riderOrigin keeps its world position.
     */
    public void attachRiderInternal(Turret2 turret, boolean runtime) {
        turret.relayChildren(this, true);
        if (turret.flag && turret.applyFlag(targetOnLeft) == targetOnLeft) {
            turret.mirror((SceneNode) null);
        }

        rider = turret;
        facingReversed = targetOnLeft;
        rider.removeFromParent();
        riderOffset = AngleMath.wrapIntoRange(rider.getLocalTransform().rotation, -0.5F, 0.5F);
        riderScale = 1.0F;
        controller.reparentTo(rider, false);
        riderOrigin.copyFrom(rider.getWorldTransform().getMatrix());
        // When not at runtime, the rider is placed on the facing side at maxRange with y 0; a
        // maxRange of 8 with facingReversed gives x -8.
        if (!runtime) {
            rider.getWorldTransform().rotation = riderOffset;
            rider.getWorldTransform().getMatrix().x = facingReversed ? -rider.maxRange : rider.maxRange;
            rider.getWorldTransform().getMatrix().y = 0.0F;
            rider.markDirty(true);
        }

    }

    @Override
    public void writeFields(Writer p) {
        // Superclass fields come first, then one tag and object per non-null listener, in the same
        // set that fieldCount counts.
        super.writeFields(p);
        if (onStart != null) {
            p.writeTag((short) -14330);
            p.writeObject(onStart);
        }

        if (onAttach != null) {
            p.writeTag((short) -23399);
            p.writeObject(onAttach);
        }

        if (onDetach != null) {
            p.writeTag((short) -18706);
            p.writeObject(onDetach);
        }

        if (onHit != null) {
            p.writeTag((short) 26540);
            p.writeObject(onHit);
        }

        if (onLose != null) {
            p.writeTag((short) 2975);
            p.writeObject(onLose);
        }

        if (onStop != null) {
            p.writeTag((short) -16657);
            p.writeObject(onStop);
        }

    }

    /**
     * notifyAttach, notifyDetach, notifyHit and notifyDrop each call one listener with this node
     * and the turret, and do nothing when that listener is null.
     */
    public void notifyAttach(Turret2 turret) {
        if (onAttach != null) {
            onAttach.apply(this, turret);
        }

    }

    public void notifyDetach(Turret2 turret) {
        if (onDetach != null) {
            onDetach.apply(this, turret);
        }

    }

    @Override
    public void prefixName(String s) {
        if (onStart != null) {
            onStart.setTag(s);
        }

        if (onAttach != null) {
            onAttach.setTag(s);
        }

        if (onDetach != null) {
            onDetach.setTag(s);
        }

        if (onHit != null) {
            onHit.setTag(s);
        }

        if (onLose != null) {
            onLose.setTag(s);
        }

        if (onStop != null) {
            onStop.setTag(s);
        }

        super.prefixName(s);
    }

    public void notifyHit(Turret2 turret) {
        if (onHit != null) {
            onHit.apply(this, turret);
        }

    }

    public void drawEffects(Timing timing) {
    }

    public void notifyDrop(Turret2 turret) {
        if (onLose != null) {
            onLose.apply(this, turret);
        }

    }

    @Override
    public boolean isKindOf(int e) {
        // Kind 11 matches getClassId; other kinds are decided by the superclass.
        return e == 11 || super.isKindOf(e);
    }

    public boolean isValidTarget(SceneNode node) {
        return true;
    }

    public final boolean tryMoveBy(Vec2 force, float distance) {
        // Casts the shape from the world position along force for the given distance against the
        // start marker; a hit moves the node there and returns true, and no hit leaves it in
        // place.
        Vec2 pos = ShapeCaster.create().findHit(getRoot().startMarker, worldTransform.getMatrix(), force, distance);
        boolean couldMove;
        if (pos != null) {
            worldTransform.setMatrix(pos);
            couldMove = true;
        } else {
            couldMove = false;
        }

        return couldMove;
    }

    /**
     * Returns null when the box query finds no items keyed 29, but an empty pool when every item
     * is filtered out, so callers must check both.
     */
    public final SceneNodeArrayPool findTargetsIn(Vec2 position, float radius) {
        SceneNodeArrayPool result;
        Box space = Box.aroundPoint(position, radius);
        GridItemList nearbyObjects = getRoot().startMarker.addAllKeyed(GridItemList.obtain(), space, 29);
        float sq = radius * radius;
        if (nearbyObjects.getSize() > 0) {
            result = SceneNodeArrayPool.create();
            for (int i = 0; i < nearbyObjects.getSize(); ++i) {
                Turret2 o = (Turret2) nearbyObjects.get(i);
                // Only targets on the side this unit is facing
                if (o.isPersistent() && !o.hasOwner() && getRoot().getScene().timeline.isActive(o.getEndMark()) && isValidTarget(o) && (!targetOnLeft && o.getLocalTransform().matrix.x <= getLocalTransform().getMatrix().x || targetOnLeft && o.getLocalTransform().matrix.x >= getLocalTransform().getMatrix().x) && o.inRange(position, sq)) {
                    result.add((SceneNode) nearbyObjects.get(i));
                }
            }

        } else {
            result = null;
        }

        return result;
    }

    public final boolean canMoveTo(Vec2 position) {
        // Passes the position as the cast vector with zero distance, so a hit also moves the node,
        // as in tryMoveBy.
        return tryMoveBy(position, 0.0F);
    }

    @Override
    public int getClassId() {
        return 11;
    }

    @Override
    public int fieldCount() {
        // Superclass count plus one per non-null listener; with onStart and onHit set it returns
        // the superclass count plus 2.
        int d = super.fieldCount();
        if (onStart != null) {
            ++d;
        }

        if (onAttach != null) {
            ++d;
        }

        if (onDetach != null) {
            ++d;
        }

        if (onHit != null) {
            ++d;
        }

        if (onLose != null) {
            ++d;
        }

        if (onStop != null) {
            ++d;
        }

        return d;
    }

}
