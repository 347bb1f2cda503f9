/*
 * Turns a node's rotation between evenly spaced page positions. attachTo records the starting
 * rotation as startOffset, jumps to initialPage and leaves progress at 1, which marks the slider
 * idle. A class-15 action received while idle steps one page forward or back according to
 * FlagOperation.enabled, fires leaving, resets progress and enables the animator. update then
 * advances progress by the time delta times swipeSpeed, eases it and interpolates the rotation,
 * firing arrived and disabling the animator when progress reaches 1. Only fields that differ from
 * the clearSlider defaults are serialized.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.animation.Easing;
import com.teltatra.animation.Easings;
import com.teltatra.net.message.FlagOperation;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * A node which turns its rotation over time to scroll between pages when swiped.
 */
public class PageSlider extends PathNode {

    /**
     * Returns a slider with clearSlider's defaults applied; the plain constructor leaves every
     * field at its Java default.
     */
    public static PageSlider create() {
        return new PageSlider().clearSlider();
    }

    public int initialPage;
    /**
     * currentPage is the page being turned to and previousPage the page the turn started from;
     * both equal initialPage after attachTo.
     */
    public int currentPage;
    public int previousPage;
    public float swipeSpeed;
    public float pageSpacing;
    public int pageCount;

    // 0-1, how much has been swiped over
    public float progress;

    /**
     * Rotation captured in attachTo before the initial page offset is added; every page position
     * is measured from it.
     */
    public float startOffset;

    // invoked when a swipe leaves the current page
    public Listener leaving;

    // invoked when the swipe has arrived at the new page
    public Listener arrived;

    public Easing easing;

    public PageSlider() {
    }

    public final void notifyLeaving() {
        if (leaving != null) {
            leaving.apply(this, null);
        }
    }

    public final void notifyArrived() {
        if (arrived != null) {
            arrived.apply(this, null);
        }
    }

    /**
     * The values set here are the ones writeFields and fieldCount treat as omitted, so changing a
     * default means changing those checks too.
     */
    public final PageSlider clearSlider() {
        initDefaults();

        initialPage = 0; // 0 based
        swipeSpeed = 1f;
        pageSpacing = 1 / 100f;
        pageCount = 4;
        leaving = null;
        arrived = null;

        return this;
    }

    @Override
    public void bindListener(Action action, Animation2 animation) {
        if (action.isClass(15)) {
            // A progress below 1 means a turn is still running, so swipes that arrive during a
            // turn are dropped.
            if (progress >= 1) {
                int nextPage;
                if (((FlagOperation) action).enabled) {
                    nextPage = currentPage + 1;
                } else {
                    nextPage = currentPage - 1;
                }
                // Steps past either end are ignored and fire no callback: with pageCount 4,
                // currentPage 3 and enabled set, nextPage 4 fails this check.
                if (nextPage >= 0 && nextPage < pageCount) {
                    notifyLeaving();

                    // Resetting progress to 0 is what makes update start animating again, and
                    // previousPage keeps the start point of the interpolation.
                    progress = 0;
                    previousPage = currentPage;
                    currentPage = nextPage;
                    animator.setEnabled(true);
                }
            }
        }
        super.bindListener(action, animation);
    }

    @Override
    public void attachTo(GameScene world, SceneNode parent) {
        // The animator must exist before super.attachTo, which adds a non-null animator to the
        // world; it stays disabled until a swipe.
        this.animator = Binder.create(this);
        animator.setEnabled(false);
        // A cubic easing with linear coefficient 0 (3t² - 2t³) starts and ends each page turn
        // slowly.
        this.easing = Easings.createCubic(0);

        currentPage = initialPage;
        previousPage = currentPage;
        // A progress of 1 marks the slider idle, so update leaves the rotation alone and the first
        // swipe is accepted.
        progress = 1;
        startOffset = getWorldTransform().rotation;
        // Example: pageSpacing 0.01 and initialPage 2 add 0.02 to the captured rotation.
        getWorldTransform().rotation += initialPage * pageSpacing;

        super.attachTo(world, parent);

        if (leaving != null) {
            leaving.visit(world);
        }
        if (arrived != null) {
            arrived.visit(world);
        }
    }

    @Override
    public void setActive(GameScene world, boolean active) {
        if (leaving != null) {
            leaving.setVisible(active);
        }
        if (arrived != null) {
            arrived.setVisible(active);
        }
        // Listener visibility follows the flag; the superclass call then removes the animator
        // trigger from the world and recurses into the children.
        super.setActive(world, active);
    }

    @Override
    public void update(Timing timing) {
        // progress only advances while the node is in view, so a turn pauses while the node is off
        // screen.
        if (isInView()) {
            if (progress < 1) {
                // Example: with swipeSpeed 2, time deltas adding up to 0.5 complete a turn.
                progress += getTimeDelta(timing) * swipeSpeed;
                // Clamping to 1 puts the last frame exactly on the target page; arrived fires
                // before that frame's rotation is written.
                if (progress >= 1) {
                    progress = 1;
                    animator.setEnabled(false);

                    notifyArrived();
                }

                float targetOffset = currentPage * pageSpacing,
                        previousOffset = previousPage * pageSpacing,
                        easedProgress = easing.apply(progress);
                // Linear blend from the previous to the current page position: with pageSpacing
                // 0.01, previousPage 1, currentPage 2 and eased progress 0.5, the rotation is
                // startOffset + 0.01 + 0.005.
                getWorldTransform().rotation = (targetOffset - previousOffset) * easedProgress + (startOffset + previousOffset);

                // Marking the node dirty makes updateTransform recompute the combined transforms
                // with the new rotation.
                markDirty(true);
            }
        }

        super.update(timing);
    }

    @Override
    public void prefixName(String prefix) {
        if (leaving != null) {
            leaving.setTag(prefix);
        }
        if (arrived != null) {
            arrived.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    @Override
    public boolean isKindOf(int how) {
        // 26 matches getClassId, so kind checks for this class succeed and any other id falls
        // through to the base classes.
        return how == 26 ? true : super.isKindOf(how);
    }

    //----------------------------------------------------------------------------------------------------------------
    // serialization
    //----------------------------------------------------------------------------------------------------------------

    @Override
    public int getClassId() {
        return 26;
    }

    private static final int TYPE_ID = 548906832;


    @Override
    public void readField(Reader reader, short fieldId) {
        // Each tag restores one field; unknown tags go to the superclass so inherited fields still
        // load.
        switch (fieldId) {
            case -11819:
                pageCount = reader.readInt();
                break;
            case -7746:
                swipeSpeed = reader.readFloat();
                break;
            case -1290:
                leaving = (Listener) reader.readObject();
                break;
            case 3614:
                arrived = (Listener) reader.readObject();
                break;
            case 18024:
                pageSpacing = reader.readFloat();
                break;
            case 22966:
                initialPage = reader.readInt();
                break;

            default:
                super.readField(reader, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The header is the type id, then the field count, then the tagged fields; the count must
        // match what writeFields emits.
        writer.writeInt(TYPE_ID);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // Superclass fields come first; each of this class's fields is written only when it
        // differs from its clearSlider default, so a reader must start from those defaults.
        if (initialPage != 0) {
            writer.writeTag((short) 22966);
            writer.writeInt(initialPage);
        }
        if (swipeSpeed != 1) {
            writer.writeTag((short) -7746);
            writer.writeFloat(swipeSpeed);
        }
        if (pageSpacing != 1 / 100f) {
            writer.writeTag((short) 18024);
            writer.writeFloat(pageSpacing);
        }
        if (pageCount != 4) {
            writer.writeTag((short) -11819);
            writer.writeInt(pageCount);
        }
        if (leaving != null) {
            writer.writeTag((short) -1290);
            writer.writeObject(leaving);
        }
        if (arrived != null) {
            writer.writeTag((short) 3614);
            writer.writeObject(arrived);
        }
    }

    @Override
    public int fieldCount() {
        // Each condition mirrors one in writeFields; adding a field to one method without the
        // other breaks the header count.
        int count = super.fieldCount();
        if (initialPage != 0) {
            count++;
        }
        if (swipeSpeed != 1) {
            count++;
        }
        if (pageSpacing != 1 / 100f) {
            count++;
        }
        if (pageCount != 4) {
            count++;
        }
        if (leaving != null) {
            count++;
        }
        if (arrived != null) {
            count++;
        }
        return count;
    }
}
