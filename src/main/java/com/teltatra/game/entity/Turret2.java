/*
 * Turret2 is a targeting entity. It serializes its range, filters and flags, follows an owner
 * node, and hands itself to a nearby HotspotSprite slot. Three optional Listener effects fire at
 * fixed points. aimEffect fires in updateChildren, attachedEffect in relayChildren and
 * unbindEffect in relayChildrenBack. relayChildren sets owner; relayChildrenBack clears it and
 * looks up a slot. That slot, or one found in detach, gets its third trigger on the next
 * relayChildren. inRange, matchesName and matchesTag answer targeting queries, and all of them
 * fail while enabled is false.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.draw.Impulses;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.VisibleFlag;
import com.teltatra.pool.GridItemList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.scene.actor.Camera;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class Turret2 extends Cycle {

    /**
     * Gates inRange and the match methods, and is toggled by VisibleFlag actions in bindListener.
     * It defaults to true and is written only when false.
     */
    public boolean enabled;
    /**
     * Applied to this node in relayChildren. Like unbindEffect and aimEffect, it visits the group
     * on attach, follows setActive visibility and takes the name as its tag in prefixName.
     */
    public Listener attachedEffect;
    /**
     * Applied in relayChildrenBack, after any slot has had its first and second triggers.
     */
    public Listener unbindEffect;
    /**
     * Read by isPersistent: when set, a zero endMark no longer makes a persistent turret count as
     * persistent by itself.
     */
    public boolean alwaysTargets;
    public boolean matchesAnyName;
    public boolean matchesAnyTag;
    public String nameFilter;
    public String tagFilter;
    public boolean hidden;
    /**
     * When positive, inRange rejects points at or inside this distance. Both ranges are drawn by
     * onAttach when positive.
     */
    public float minRange;
    public float maxRange;
    public boolean paused;
    public boolean rotates;
    public boolean flag;
    public boolean hasMoved;
    public boolean candidateWatched;
    /**
     * Snapshot of the world transform, taken at the end of attachTo.
     */
    public Transform transform;

    /**
     * Filled from applyOffset, which also sets hasMoved.
     */
    public Vec2 velocity;

    /**
     * Set by relayChildren when previous is true and cleared by relayChildrenBack. onResize and
     * onLayout only notify children while it is set.
     */
    public SceneNode owner;
    /**
     * Found in detach and relayChildrenBack, then triggered and cleared by the next relayChildren.
     */
    public HotspotSprite slot;
    /**
     * Set in attachTo to the first child answering isKindOf(32); stays null when there is none.
     */
    public Magnet magnet;

    /**
     * Outer distance for inRange and size of the bounds set by disable; default 16.
     */
    public float radius;

    /**
     * Applied in updateChildren, only when previous is true.
     */
    public Listener aimEffect;

    public Turret2() {
        this.transform = Transform.create();
        this.velocity = Vec2.zero();
    }

    public static Turret2 create() {
        return new Turret2().initTurret2();
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean isUpdatable() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        // Example: a persistent turret with alwaysTargets false and endMark 0 returns true without
        // asking the timeline. Any other endMark, or alwaysTargets set, defers to
        // isActive(endMark).
        if (persistent) {
            if ((!alwaysTargets) && (endMark == 0)) {
                return true;
            }
            return getRoot().getScene().getTimeline().isActive(endMark);
        }
        return false;
    }

    @Override
    public void onResize(final int startMark, final int endMark) {
        // The new endMark is recorded only while an owner is set; the base resize runs either way.
        markDirty(true);
        if (owner != null) {
            this.endMark = endMark;
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Only children that answer isKindOf(5) receive the touch-down call.
                    if (children[i].isKindOf(5)) {
                        children[i].onTouchDown(startMark, endMark);
                    }
                }
            }
        }
        super.onResize(startMark, endMark);
    }

    @Override
    public void onLayout(final int startMark, final int endMark) {
        // Counterpart of onResize: it uses the same owner check and kind-5 filter, but sends
        // touch-up and records no mark.
        if (owner != null) {
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isKindOf(5)) {
                        children[i].onTouchUp(startMark, endMark);
                    }
                }
            }
        }

        super.onLayout(startMark, endMark);
    }

    public final boolean hasOwner() {
        return (owner != null);
    }

    public final Magnet getMagnet() {
        return magnet;
    }

    /**
     * Used by detach and relayChildrenBack, which keep the result in slot.
     */
    public final HotspotSprite findSlot() {
        getRoot().getScene().getTimeline();
        // Candidates are grid entries overlapping this node's bounds. Only those answering
        // isKindOf(31) are cast to HotspotSprite. The first whose label matches is returned, and
        // null is returned when none does.
        GridItemList cells = getRoot().startMarker.addAllKeyed(GridItemList.obtain(),
                getBounds(), 31);

        for (int i = 0; i < cells.getSize(); i++) {
            if (cells.get(i).isKindOf(31)) {
                HotspotSprite s = (HotspotSprite)(cells.get(i));
                if (s.matchesLabel(this)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Every field writeFields tests is set here to the value it skips, so a fresh turret adds none
     * of its own tags beyond what the filters' null check allows.
     */
    public final Turret2 initTurret2() {
        initCycle();
        radius = 16f;

        attachedEffect = null;
        unbindEffect = null;
        aimEffect = null;

        alwaysTargets = false;
        matchesAnyName = false;
        matchesAnyTag = false;

        nameFilter = null;
        tagFilter = null;
        hidden = false;

        minRange = 0f;
        maxRange = 0f;

        enabled = true;
        paused = false;
        rotates = true;

        flag = false;

        return this;
    }


    @Override
    public void bindListener(final Action action, final Animation2 listener) {
        // Actions answering isClass(67) are treated as VisibleFlag and only toggle enabled. They
        // never reach the base listener binding.
        if (action.isClass(67)) {
            enabled = ((VisibleFlag)action).visible;
        } else {
            super.bindListener(action, listener);
        }
    }


    @Override
    public void  attachTo(final GameScene group, final SceneNode parent) {
        // Effects visit the group only after the base attach, and the magnet and transform
        // snapshot are also taken after it.
        super.attachTo(group, parent);

        if (aimEffect != null) {aimEffect.visit(group);}
        if (attachedEffect != null) {attachedEffect.visit(group);}
        if (unbindEffect != null) {unbindEffect.visit(group);}

        // The first child answering isKindOf(32) becomes the magnet. Magnet.isKindOf returns true for
        // 32.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isKindOf(32)) {
                    magnet = (Magnet)(children[i]);
                    break;
                }
            }
        }

        transform.assign(getWorldTransform());
    }

    @Override
    public void setActive(final GameScene group, final boolean active) {
        // Effect visibility is set before the base call; null effects are skipped.
        if (aimEffect != null) {
            aimEffect.setVisible(active);
        }
        if (attachedEffect != null) {
            attachedEffect.setVisible(active);
        }
        if (unbindEffect != null) {
            unbindEffect.setVisible(active);
        }
        super.setActive(group, active);
    }

    @Override
    public void onAttach(final Camera camera) {
        super.onAttach(camera);

        // Debug overlay with circle sizes scaled by the camera's draw scale. The radius and
        // minRange circles share one colour and maxRange uses another. The bounds are drawn last,
        // shifted by the negated camera origin.
        QuadRenderer.setAlpha(1f);

        QuadRenderer.setColor((96<<16)|(96<<8)|(255));
        Impulses.drawCircle(camera.transformed(localTransform.getMatrix()), radius*camera.getDrawScale());

        if (minRange > 0f) {
            Impulses.drawCircle(camera.transformed(localTransform.getMatrix()), minRange*camera.getDrawScale());
        }
        if (maxRange > 0f) {
            QuadRenderer.setColor((255<<16)|(96<<8)|(96));
            Impulses.drawCircle(camera.transformed(localTransform.getMatrix()), maxRange*camera.getDrawScale());
        }

        Box t = Box.copy(getBounds());
        t.translateByNegated(camera.getOrigin());
        Impulses.drawBounds(t);
    }


    @Override
    public void readField(final Reader buffer, final short id) {
        // Unknown tags go to Cycle. Object tags are cast to Listener, so a stored object of
        // another type throws ClassCastException.
        switch (id) {
            case -17197:
                enabled = buffer.readBool();
                break;
            case 19738:
                aimEffect = (Listener)(buffer.readObject());
                break;
            case -4994:
                attachedEffect = (Listener)(buffer.readObject());
                break;
            case 928:
                unbindEffect = (Listener)(buffer.readObject());
                break;
            case -25635:
                flag = buffer.readBool();
                break;
            case -28575:
                radius = buffer.readFloat();
                break;
            case -22610:
                alwaysTargets = buffer.readBool();
                break;
            case -6266:
                matchesAnyName = buffer.readBool();
                break;
            case 5217:
                matchesAnyTag = buffer.readBool();
                break;
            case 25013:
                nameFilter = buffer.readString();
                break;
            case 18097:
                tagFilter = buffer.readString();
                break;
            case -29082:
                hidden = buffer.readBool();
                break;
            case 16192:
                minRange = buffer.readFloat();
                break;
            case -21434:
                maxRange = buffer.readFloat();
                break;
            case -2563:
                paused = buffer.readBool();
                break;
            case 28918:
                rotates = buffer.readBool();
                break;
            default:
                super.readField(buffer, id);
                break;
        }
    }

    @Override
    public void writeHeader(final Writer buffer) {
        // Writes the type code, then the count, then the tagged fields. fieldCount and writeFields
        // must apply the same tests, or the count will not match the fields that follow.
        buffer.writeInt(1541689579);
        buffer.writeInt(fieldCount());
        writeFields(buffer);
    }

    @Override
    public void detach(final GameScene group, final SceneNode parent) {
        // Looked up before the base detach; the next relayChildren fires its third trigger and
        // clears it.
        slot = findSlot();
        super.detach(group, parent);
    }

    @Override
    public void updateChildren(final SceneNode bubble, final boolean previous) {
        // The base always receives false, whatever previous was.
        if (previous) {
            if (aimEffect != null) {
                aimEffect.apply(this, null);
            }
        }
        super.updateChildren(bubble, false);
    }

    @Override
    public void writeFields(final Writer buffer) {
        // enabled and rotates default to true and are written only when false. The other flags are
        // written only when true, and the floats only when they differ from 16 or 0.
        super.writeFields(buffer);

        if (radius != 16f) {
            buffer.writeTag((short) -28575);
            buffer.writeFloat(radius);
        }
        if (aimEffect != null) {
            buffer.writeTag((short) 19738);
            buffer.writeObject(aimEffect);
        }
        if (attachedEffect != null) {
            buffer.writeTag((short) -4994);
            buffer.writeObject(attachedEffect);
        }
        if (unbindEffect != null) {
            buffer.writeTag((short) 928);
            buffer.writeObject(unbindEffect);
        }

        if (alwaysTargets) {
            buffer.writeTag((short) -22610);
            buffer.writeBool(alwaysTargets);
        }
        if (matchesAnyName) {
            buffer.writeTag((short) -6266);
            buffer.writeBool(matchesAnyName);
        }
        if (matchesAnyTag) {
            buffer.writeTag((short) 5217);
            buffer.writeBool(matchesAnyTag);
        }
        if (!Strings.equalsNullSafe(nameFilter, null)) {
            buffer.writeTag((short) 25013);
            buffer.writeString(nameFilter);
        }
        if (!Strings.equalsNullSafe(tagFilter, null)) {
            buffer.writeTag((short) 18097);
            buffer.writeString(tagFilter);
        }

        if (hidden) {
            buffer.writeTag((short) -29082);
            buffer.writeBool(hidden);
        }
        if (minRange != 0f) {
            buffer.writeTag((short) 16192);
            buffer.writeFloat(minRange);
        }
        if (maxRange != 0f) {
            buffer.writeTag((short) -21434);
            buffer.writeFloat(maxRange);
        }
        if (!enabled) {
            buffer.writeTag((short) -17197);
            buffer.writeBool(enabled);
        }
        if (paused) {
            buffer.writeTag((short) -2563);
            buffer.writeBool(paused);
        }
        if (!rotates) {
            buffer.writeTag((short) 28918);
            buffer.writeBool(rotates);
        }
        if (flag) {
            buffer.writeTag((short) -25635);
            buffer.writeBool(flag);
        }
    }

    @Override
    public void relayChildren(final SceneNode bubble, final boolean previous) {
        // The pending slot gets its third trigger and is cleared before attachedEffect runs, so
        // each lookup fires triggerThird at most once.
        if (previous) {
            owner = bubble;
        }
        if (slot != null) {
            slot.triggerThird(this);
            slot = null;
        }
        if (attachedEffect != null) {
            attachedEffect.apply(this, null);
        }

        super.relayChildren(bubble, false);
    }

    @Override
    public void relayChildrenBack(final SceneNode bubble, final boolean previous) {
        // Runs only for the current owner or when previous is false, and does nothing while the
        // timeline is blending, including the base call. Otherwise it clears owner, looks up a
        // slot and fires its first and second triggers. The slot stays in the field for
        // relayChildren's third trigger.
        if ((owner == bubble) || (!previous)) {
            if (!getRoot().getScene().getTimeline().isBlending()) {
                owner = null;
                slot = findSlot();
                if (slot != null) {
                    slot.triggerFirst(this);
                    slot.triggerSecond(this);
                }
                if (unbindEffect != null) {
                    unbindEffect.apply(this, null);
                }
                super.relayChildrenBack(bubble, false);
            }
        }
    }

    @Override
    public void prefixName(final String name) {
        if (aimEffect != null) {
            aimEffect.setTag(name);
        }
        if (attachedEffect != null) {
            attachedEffect.setTag(name);
        }
        if (unbindEffect != null) {
            unbindEffect.setTag(name);
        }
        super.prefixName(name);
    }

    public final boolean matchesName(final String name) {
        boolean result = false;
        if (enabled && getRoot().getScene().getTimeline().isActive(endMark)) {
            // Because && binds tighter than ||, a match means matchesAnyName, or a filter that
            // equalsNullSafe finds different from null and that compares equal to name. Example:
            // matchesAnyName false with nameFilter "gate" matches "gate", given enabled and an
            // active endMark.
            result = matchesAnyName || !Strings.equalsNullSafe(nameFilter, null)
                    && (Strings.compare(name, nameFilter) == 0);
        }
        return result;
    }

    public final boolean matchesTag(final String name) {
        // Same test as matchesName, written as a conditional, with matchesAnyTag and tagFilter in
        // place of the name fields.
        return (enabled && getRoot().getScene().getTimeline().isActive(endMark))
            ? (matchesAnyTag || !Strings.equalsNullSafe(tagFilter, null)
            && (Strings.compare(name, tagFilter) == 0)) : false;
    }

    public final boolean matchesAny(final String name) {
        // Needs enabled and an active endMark plus either match; matchesName and matchesTag each
        // repeat that first check.
        return (enabled && getRoot().getScene().getTimeline().isActive(endMark)
            && (matchesName(name) || matchesTag(name)));
    }

    @Override
    public void onAttached(final SceneNode node) {
        // Only the low 24 bits of zIndex are kept: 0x01000005 becomes 5.
        if (node.isKindOf(46)) {
            setDrawOrder(node.layer, (node.zIndex & 0xffffff));
        }
        // A kind-16 node whose endMark is -1 leaves the children untouched, while any node not of
        // kind 16 refreshes every child's tree.
        if (node.isKindOf(16)) {
            ShapeEntity e = (ShapeEntity)node;
            if (e.getEndMark() != -1) {
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        children[i].propagateAlpha(e.getEndMark());
                    }
                }
            }
        } else {
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    children[i].refreshTree();
                }
            }
        }
        super.onAttached(node);
    }

    @Override
    public void onMoved(final SceneNode node) {
        // A draw order set by onAttached is reset to -1 before the base move runs.
        if (drawOrder >= 0) {
            setDrawOrder(layer, -1);
        }
        if (node.isKindOf(16)) {
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    children[i].refreshTree();
                }
            }
        }
        super.onMoved(node);
    }

    @Override
    public boolean isKindOf(final int id) {
        return (id == 29) ? true : super.isKindOf(id);
    }

    public Transform transformOf(final SceneNode node) {
        return (node != null) ? node.getLocalTransform() : null;
    }

    @Override
    public void applyOffset(final Vec2 delta, final Vec2 velocity) {
        // The velocity and hasMoved are recorded before the base offset is applied.
        this.velocity.copyFrom(velocity);
        hasMoved = true;

        super.applyOffset(delta, velocity);
    }

    // Inside the outer radius (widened by d) and, when a minimum range is set, beyond it.
    public final boolean inRange(final Vec2 point, final float d) {
        if (enabled) {
            // d widens the squared radius, not the radius. Example: radius 16 and d 0 give 256, so
            // a point 10 away has h 100 and passes. With minRange 12 it also needs h > 144, so it
            // is rejected.
            float r = (radius*radius)+d;
            float h = Vec2.distanceSquared(point, getLocalTransform().getMatrix());
            if (h < r) {
                return (minRange > 0f) ? (h > (minRange*minRange)) : true;
            }
        }
        return false;
    }

    @Override
    public int getClassId() {
        return 29;
    }

    @Override
    public void disable() {
        // Rebuilds the bounds around the position using radius.
        getBounds().setAroundPoint(localTransform.getMatrix(), radius);
    }

    @Override
    public int fieldCount() {
        // Mirrors the sixteen tests in writeFields; a field added to one must be added to the
        // other and to readField.
        int count = super.fieldCount();
        if (radius != 16f) {++count;}
        if (aimEffect != null) {++count;}
        if (attachedEffect != null) {++count;}
        if (unbindEffect != null) {++count;}
        if (alwaysTargets) {++count;}
        if (matchesAnyName) {++count;}
        if (matchesAnyTag) {++count;}
        if (!Strings.equalsNullSafe(nameFilter, null)) {++count;}
        if (!Strings.equalsNullSafe(tagFilter, null)) {++count;}
        if (hidden) {++count;}
        if (minRange != 0f) {++count;}
        if (maxRange != 0f) {++count;}
        if (!enabled) {++count;}
        if (paused) {++count;}
        if (!rotates) {++count;}
        if (flag) {++count;}
        return count;
    }
}
