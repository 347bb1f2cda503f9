/*
 * Base trigger area that checks the scene's entity group and fires listener objects when
 * characters enter, leave, stay inside or the area empties; the base containsPoint matches
 * nothing, so subclasses supply the shape. On each tick bindTiming filters the entities with
 * accepts and containsPoint, then weighs the result against the wasEntered flag that bindListener
 * sets, and calls notifyFilterMatch, notifyEmpty or notifyLeave. The animator's triggered flag
 * records whether the area counts as entered: onEntityEnter sets it, and notifyLeave and the empty
 * path in bindTiming clear it. Listeners are visited on attach, shown or hidden by setActive,
 * tagged by prefixName and serialized by tag with the other settings.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SceneNodeArrayPool;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class SceneObjectProxiSphere extends ShapeEntity {
    public Listener onEnterTrigger;
    public Listener onLeaveTrigger;
    public Listener onInsideTrigger;
    /**
     * Selects the rule in accepts: 0 takes any item, 1 and 2 take items of kind 13 and 12, 3 takes
     * only the scene's active character, and any other value takes none.
     */
    public int filterMode;
    /**
     * When true, the scan in bindTiming runs even while the scene clock's progress is still zero.
     */
    public boolean detectsAll;
    public Listener onFilterTrigger;
    public Listener onEmptyTrigger;
    /**
     * Chooses which timeline query hasTargets applies to the end mark: isActive when true,
     * isSettledAt when false.
     */
    public boolean activeOnly;
    /**
     * Set by bindListener when a visible kind-1 message arrives. bindTiming reads it and clears it
     * on its next scan, and while it is set notifyLeave does nothing.
     */
    public boolean wasEntered;

    public static SceneObjectProxiSphere createSphere() {
        return new SceneObjectProxiSphere().resetDefaults();
    }

    public boolean containsPoint(Vec2 point) {
        // The base shape contains no point, so a plain sphere never counts anyone as inside.
        return false;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    public boolean hasTargets() {
        if (this.activeOnly) {
            return getRoot().getScene().getTimeline().isActive(getEndMark());
        }
        return getRoot().getScene().getTimeline().isSettledAt(getEndMark());
    }

    @Override
    public void bindTiming(Timing clock) {
        // Skipped entirely without a root; otherwise the scan needs clock progress above zero
        // unless detectsAll is set.
        if (this.root != null && (getRoot().getScene().getClock().getProgress() > 0.0f || this.detectsAll)) {
            boolean isInside = false;
            if (hasTargets()) {
                SceneNodeArrayPool entities = getRoot().getScene().getEntityGroup();
                for (int i = 0; i < entities.size(); i++) {
                    // Each member of the entity group is cast to Character, so the group must hold
                    // only characters. One match is enough to set isInside, and the loop still
                    // visits the rest.
                    Character character = (Character) entities.get(i);
                    if (accepts((GridItem) character) && containsPoint(character.getOwnPosition())) {
                        isInside = true;
                    }
                }
            }
            // With wasEntered set, the scan result picks the filter listener if someone is still
            // inside, or the empty listener plus clearing the triggered flag if nobody is. With it
            // clear, an empty area reports a leave, which notifyLeave ignores unless the area was
            // triggered.
            if (this.wasEntered) {
                this.wasEntered = false;
                if (isInside) {
                    notifyFilterMatch();
                } else {
                    notifyEmpty();
                    this.animator.setTriggered(false);
                }
            } else if (!isInside) {
                notifyLeave();
            }
        }
        super.bindTiming(clock);
    }

    @Override
    public void bindListener(Action a, Animation2 dst) {
        // Kind-1 actions are read as BaseMessage: an invisible one forces a leave if the area is
        // triggered, and a visible one marks wasEntered for the next bindTiming. Every action
        // still reaches the superclass.
        if (a.isKindOf(1)) {
            if (!((BaseMessage) a)._visible) {
                if (this.animator != null && this.animator.isTriggered()) {
                    notifyLeave();
                }
            } else {
                this.wasEntered = true;
            }
        }
        super.bindListener(a, dst);
    }

    /**
     * Clears all five listeners and sets the values that writeFields and fieldCount compare
     * against: filterMode 0, and detectsAll and activeOnly true.
     */
    public final SceneObjectProxiSphere resetDefaults() {
        initShapeEntity();
        this.onEnterTrigger = null;
        this.onLeaveTrigger = null;
        this.onInsideTrigger = null;
        this.filterMode = 0;
        this.detectsAll = true;
        this.onFilterTrigger = null;
        this.onEmptyTrigger = null;
        this.activeOnly = true;
        return this;
    }

    @Override
    public void attachTo(GameScene root, SceneNode next) {
        // The animator is recreated untriggered before super.attachTo, so each attach starts with
        // the area not entered.
        this.animator = Binder.create(this);
        this.animator.setTriggered(false);
        super.attachTo(root, next);
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.visit(root);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.visit(root);
        }
        if (this.onInsideTrigger != null) {
            this.onInsideTrigger.visit(root);
        }
        if (this.onFilterTrigger != null) {
            this.onFilterTrigger.visit(root);
        }
        if (this.onEmptyTrigger != null) {
            this.onEmptyTrigger.visit(root);
        }
    }

    @Override
    public void setActive(GameScene root, boolean next) {
        // Each listener's visibility follows the new active state before the superclass handles
        // it.
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.setVisible(next);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.setVisible(next);
        }
        if (this.onInsideTrigger != null) {
            this.onInsideTrigger.setVisible(next);
        }
        if (this.onFilterTrigger != null) {
            this.onFilterTrigger.setVisible(next);
        }
        if (this.onEmptyTrigger != null) {
            this.onEmptyTrigger.setVisible(next);
        }
        super.setActive(root, next);
    }

    @Override
    public void readField(Reader reader, short t) {
        // Tags may arrive in any order, and each case reads its own value type; unknown tags fall
        // through to the superclass.
        switch (t) {
            case -26813:
                this.onEnterTrigger = (Listener) reader.readObject();
                return;
            case -25944:
                this.onInsideTrigger = (Listener) reader.readObject();
                return;
            case -19527:
                this.onFilterTrigger = (Listener) reader.readObject();
                return;
            case -2755:
                this.onLeaveTrigger = (Listener) reader.readObject();
                return;
            case -510:
                this.filterMode = reader.readInt();
                return;
            case 5978:
                this.onEmptyTrigger = (Listener) reader.readObject();
                return;
            case 23044:
                this.activeOnly = reader.readBool();
                return;
            case 26408:
                this.detectsAll = reader.readBool();
                return;
            default:
                super.readField(reader, t);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The layout is the class code, then the count from fieldCount, then the tagged fields, so
        // fieldCount and writeFields must change together.
        writer.writeInt(769485608);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // A field is written only when it differs from its resetDefaults value, so null listeners,
        // filterMode 0 and true booleans produce no tag.
        if (this.onEnterTrigger != null) {
            writer.writeTag((short) -26813);
            writer.writeObject(this.onEnterTrigger);
        }
        if (this.onLeaveTrigger != null) {
            writer.writeTag((short) -2755);
            writer.writeObject(this.onLeaveTrigger);
        }
        if (this.onInsideTrigger != null) {
            writer.writeTag((short) -25944);
            writer.writeObject(this.onInsideTrigger);
        }
        if (this.filterMode != 0) {
            writer.writeTag((short) -510);
            writer.writeInt(this.filterMode);
        }
        if (!this.detectsAll) {
            writer.writeTag((short) 26408);
            writer.writeBool(this.detectsAll);
        }
        if (this.onFilterTrigger != null) {
            writer.writeTag((short) -19527);
            writer.writeObject(this.onFilterTrigger);
        }
        if (this.onEmptyTrigger != null) {
            writer.writeTag((short) 5978);
            writer.writeObject(this.onEmptyTrigger);
        }
        if (!this.activeOnly) {
            writer.writeTag((short) 23044);
            writer.writeBool(this.activeOnly);
        }
    }

    @Override
    public void prefixName(String prefix) {
        // Each listener is tagged with the same prefix before the superclass's prefixName runs.
        if (this.onEnterTrigger != null) {
            this.onEnterTrigger.setTag(prefix);
        }
        if (this.onLeaveTrigger != null) {
            this.onLeaveTrigger.setTag(prefix);
        }
        if (this.onInsideTrigger != null) {
            this.onInsideTrigger.setTag(prefix);
        }
        if (this.onFilterTrigger != null) {
            this.onFilterTrigger.setTag(prefix);
        }
        if (this.onEmptyTrigger != null) {
            this.onEmptyTrigger.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    public boolean accepts(GridItem item) {
        // Nothing is accepted while hasTargets is false, whatever the filter mode.
        if (!hasTargets()) {
            return false;
        }
        switch (this.filterMode) {
            case 0:
                return true;
            case 1:
                return item.isKindOf(13);
            case 2:
                return item.isKindOf(12);
            case 3:
                return item == getRoot().getScene().getActiveCharacter();
            default:
                return false;
        }
    }

    public void notifyFilterMatch() {
        if (this.onFilterTrigger != null) {
            this.onFilterTrigger.apply(this, null);
        }
    }

    public void notifyLeave() {
        // Fires only when the area is triggered and no enter is pending, so repeated calls, or a
        // call right after a visible message, do nothing. A null nodeName logs as unknown.
        if (this.animator.isTriggered() && !this.wasEntered) {
            ErrorReporter.logVerbose(null, Strings.concatNullSafe(Strings.concatNullSafe("- SceneObjectProxiSphere (", Strings.equalsNullSafe(this.nodeName, null) ? "unknown" : this.nodeName), "): OnLeave"));
            this.animator.setTriggered(false);
            if (this.onLeaveTrigger != null) {
                this.onLeaveTrigger.apply(this, null);
            }
        }
    }

    public void notifyEmpty() {
        if (this.onEmptyTrigger != null) {
            this.onEmptyTrigger.apply(this, null);
        }
    }

    public void onEntityEnter(GridItem item) {
        // An item of kind 11 fires the enter listener once, with the item passed in, and the flag
        // then blocks more enters until a leave or the empty path clears it. Items of kind 68,
        // which SceneObjectProxiSteering reports, fire the inside listener on every call.
        if (item.isKindOf(11) && !this.animator.isTriggered()) {
            ErrorReporter.logVerbose(null, Strings.concatNullSafe(Strings.concatNullSafe("+ SceneObjectProxiSphere (", Strings.equalsNullSafe(this.nodeName, null) ? "unknown" : this.nodeName), "): OnEnter"));
            this.animator.setTriggered(true);
            if (this.onEnterTrigger != null) {
                this.onEnterTrigger.apply(this, item);
            }
        }
        if (item.isKindOf(68) && this.onInsideTrigger != null) {
            this.onInsideTrigger.apply(this, null);
        }
    }

    @Override
    public boolean isKindOf(int bitfield) {
        return bitfield == 33 || super.isKindOf(bitfield);
    }

    @Override
    public int getClassId() {
        return 33;
    }

    @Override
    public void disable() {
        // Having no shape of its own, the area's bounds collapse to the position point.
        getBounds().setPoint(this.localTransform.getMatrix());
    }

    @Override
    public int fieldCount() {
        // Adds one for each field that writeFields would write, using the same conditions.
        int count = super.fieldCount();
        if (this.onEnterTrigger != null) {
            count++;
        }
        if (this.onLeaveTrigger != null) {
            count++;
        }
        if (this.onInsideTrigger != null) {
            count++;
        }
        if (this.filterMode != 0) {
            count++;
        }
        if (!this.detectsAll) {
            count++;
        }
        if (this.onFilterTrigger != null) {
            count++;
        }
        if (this.onEmptyTrigger != null) {
            count++;
        }
        if (!this.activeOnly) {
            return count + 1;
        }
        return count;
    }
}
