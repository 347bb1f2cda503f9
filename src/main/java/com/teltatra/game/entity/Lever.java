/*
 * A Character that collects slots from its transform every tick and reacts to two inputs while the
 * scene timeline is not blending. Input 5 resumes the scene clock and scrubs the timeline to index
 * 1 from 0, or to 0 from any other index; input 1 fires onActivate unless others block it. It
 * reports itself as non-blocking and unable to turn or seek, forwards scene hooks to its listener,
 * and serializes onActivate by tag.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Lever extends Character {

    public Listener    onActivate;

    public static Lever create() {
        return new Lever().resetLever();
    }

    public final Lever resetLever() {
        resetState();
        onActivate = null;
        return this;
    }

    public final void fireActivate() {
        if(onActivate != null)
            onActivate.apply(this, null);
    }
    @Override
    public int scoreFor(int collisionId, int childIndex) {
        // Returns a fixed constant for collision id 1, one of two constants for id 5 depending on
        // whether childIndex is 0, and 0 for any other id.
        int variant = 0;
        switch(collisionId) {
            case 1:
                variant = 1844626521;
                break;
            case 5:
                variant = childIndex == 0 ? 1138560914 : -1523836899;
                break;
            default:
                break;
        }
        return variant;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
    @Override
    public boolean canTurn() {
        return false;
    }
    @Override
    public boolean canSeek() {
        return false;
    }
    @Override
    public void bindTiming(Timing timing) {

        // Runs on every tick, before and regardless of the input checks.
        slotTable.collect(getRoot().startMarker, localTransform.getMatrix(), localTransform.getMatrix(), 1.0f, this);

        // Accept input ...
        if(canvas != null && !getRoot().getScene().getTimeline().isBlending()) {
            if(canvas.isJustPressedEnabled(5, drawState)) {
                getRoot().getScene().resumeClock();
                // Example: current index 0 scrubs to 1, and index 1 or 2 scrubs to 0.
                getRoot().getScene().scrubTimeline(getRoot().getScene().getTimeline().getCurrentIndex() == 0 ? 1 : 0);
            }
            if(canvas.isJustPressedEnabled(1, drawState)) {
                if(!isBlockedByOthers())
                    fireActivate();
            }
        }
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parentNode) {
        // The animator is set before the superclass attaches.
        animator = Binder.create(this);

        if(onActivate != null)
            onActivate.visit(scene);

        super.attachTo(scene, parentNode);
    }

    @Override
    public void setActive(GameScene scene, boolean disable) {
        if(onActivate != null)
            onActivate.setVisible(disable);

        super.setActive(scene, disable);
    }

    @Override
    public void prefixName(String label) {
        if(onActivate != null)
            onActivate.setTag(label);
        super.prefixName(label);
    }

    // Net support ...
    @Override
    public void writeHeader(Writer out) {
        // Fixed int identifier, then the field count, then the tagged fields.
        out.writeInt(67856395);
        out.writeInt(fieldCount());
        writeFields(out);
    }
    @Override
    public void readField(Reader in, short h) {
        switch(h) {
            case 13553:
                onActivate = (Listener)in.readObject();
                break;
            default:
                super.readField(in, h);
                break;
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Counts onActivate only when set, matching the condition in writeFields.
        if(onActivate != null) count += 1;

        return count;
    }
    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        if(onActivate != null) {
            out.writeTag((short)13553);
            (out).writeObject(onActivate);
        }
    }
    @Override
    public boolean isKindOf(int n) {
        return n == 14 ? true : super.isKindOf(n);
    }

    @Override
    public int getClassId() {
        return 14;
    }
}
