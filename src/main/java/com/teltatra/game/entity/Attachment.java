/*
 * An entity with an optional start and end Listener plus a width and height that set its bounds.
 * On attach it builds an AimResolver animator and lets each present listener visit the scene
 * before the base class attaches. setActive shows or hides both listeners along with the base
 * state, and onStart and onStop apply the start and end listener to this entity. Fields are saved
 * as tagged values only when they differ from their defaults, so writeFields, fieldCount and
 * readField must stay in step, tag for tag.
 */
package com.teltatra.game.entity;

import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Attachment extends Cycle {

    public Listener startChild;
    public Listener endChild;
    public float width;
    public float height;

    public static Attachment create() {
        return new Attachment().initDefaults();
    }

    /**
     * Resets the base state first and then this class's defaults. The width and height of 100 are
     * the values writeFields and fieldCount compare against, so changing one means changing all
     * three places.
     */
    public final Attachment initDefaults() {
        initCycle();
        startChild = null;
        endChild = null;
        width = 100f;
        height = 100f;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        animator = AimResolver.create(this);
        if (startChild != null) {
            startChild.visit(scene);
        }
        if (endChild != null) {
            endChild.visit(scene);
        }
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (startChild != null) {
            startChild.setVisible(active);
        }
        if (endChild != null) {
            endChild.setVisible(active);
        }
        super.setActive(scene, active);

    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w) {
        w.writeInt(-62371338);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (startChild != null) {
            w.writeTag((short) 29719);
            w.writeObject(startChild);
        }
        if (endChild != null) {
            w.writeTag((short) 22996);
            w.writeObject(endChild);
        }
        if (width != 100f) {
            w.writeTag((short)10224);
            w.writeFloat(width);
        }
        if (height != 100f) {
            w.writeTag((short)4824);
            w.writeFloat(height);
        }
    }

    @Override
    public void readField(Reader r, short fieldId) {
        // Tags not matched here are handed to the base class's readField, in the same way
        // writeFields writes the base fields before its own.
        switch (fieldId) {
            case 29719:
                startChild = (Listener) r.readObject();
                break;
            case 22996:
                endChild = (Listener) r.readObject();
                break;
            case 10224:
                width = r.readFloat();
                break;
            case 4824:
                height = r.readFloat();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public boolean isKindOf(int fieldId) {
        if (fieldId == 88) {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId() {
        return 88;
    }

    @Override
    public void disable() {
        // Sets the bounds to a width by height box centred on the local transform's matrix.
        getBounds().setCentered(localTransform.getMatrix(), width, height);
    }

    @Override
    public void onStart() {
        if (startChild != null) {
            startChild.apply(this, null);
        }
    }

    @Override
    public void onStop() {
        if (endChild != null) {
            endChild.apply(this, null);
        }
    }

    @Override
    public int fieldCount() {
        // Adds one for each field writeFields will emit, so the count in writeHeader matches what
        // follows. For example, a null start, a set end listener, width 100 and height 250 add 2.
        int n = super.fieldCount();
        if (startChild != null) {
            n++;
        }
        if (endChild != null) {
            n++;
        }
        if (width != 100f) {
            n++;
        }
        if (height != 100f) {
            n++;
        }
        return n;
    }

}
