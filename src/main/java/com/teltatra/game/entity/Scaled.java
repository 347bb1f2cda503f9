/*
 * Scaled is a node carrying two optional listeners and a base scale pair. On each attach the
 * serialized scales are copied into lastScaleX and lastScaleY, which subclasses may overwrite and
 * which the getters expose. The listeners visit the scene on attach, follow active state through
 * their visibility, take the name prefix as their tag and are applied by fireStart and fireEnd. On
 * detach, children answering isKindOf(42) are handed to transferTo. Fields are written only when
 * they differ from initScaled's values.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.group.Listener;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Scaled extends SceneNode {
    /**
     * Null means absent: the fire methods then do nothing, and the field is not serialized.
     */
    public Listener startListener;
    public Listener endListener;
    public float scaleX;
    public float scaleY;
    /**
     * Reset from scaleX and scaleY on every attach.
     */
    public float lastScaleX;
    public float lastScaleY;

    public static Scaled createScaled() {
        return new Scaled().initScaled();
    }

    public float getLastScaleX() {
        return lastScaleX;
    }

    public float getLastScaleY() {
        return lastScaleY;
    }

    public void fireStart() {
        if (startListener != null) {
            // Passes this node and a null second argument.
            startListener.apply(this, null);
        }
    }

    public void fireEnd() {
        if (endListener != null) {
            endListener.apply(this, null);
        }
    }

    public final Scaled initScaled() {
        clearNode();
        startListener = null;
        endListener = null;
        scaleX = 1;
        scaleY = 1;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        super.attachTo(scene, parent);
        // Copied after super.attachTo, so the getters report the base scales until a subclass
        // changes them.
        lastScaleY = scaleY;
        lastScaleX = scaleX;
        if (startListener != null) {
            startListener.visit(scene);
        }
        if (endListener != null) {
            endListener.visit(scene);
        }
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        super.setActive(scene, active);
        if (startListener != null) {
            // Listener visibility follows the active state passed to this node.
            startListener.setVisible(active);
        }
        if (endListener != null) {
            endListener.setVisible(active);
        }
    }

    @Override
    public void readField(Reader data, short tag) {
        switch(tag) {
            case -18801:
                startListener = (Listener) data.readObject();
                break;
            case -9809:
                endListener = (Listener) data.readObject();
                break;
            case -16045:
                scaleX = data.readFloat();
                break;
            case -3628:
                scaleY = data.readFloat();
                break;
            default:
                super.readField(data, tag);
        }
    }

    @Override
    public void writeHeader(Writer data) {
        data.writeInt(1760322951);
        data.writeInt(fieldCount());
        writeFields(data);
    }

    @Override
    public boolean isUpdatable() {
        // Reports false regardless of state.
        return false;
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        super.detach(scene, parent);
        if (children != null) {
            // Walks children from last to first, passing each one that matches to transferTo.
            for (int i = children.length - 1; i >= 0; i--) {
                if (children[i].isKindOf(42)) {
                    transferTo(children[i]);
                }
            }
        }
    }

    @Override
    public void writeFields(Writer data) {
        super.writeFields(data);
        // Absent listeners and unit scales are skipped, so a reader keeps the values set by
        // initScaled. fieldCount applies the same four tests.
        if (startListener != null) {
            data.writeTag((short) -18801);
            data.writeObject(startListener);
        }
        if (endListener != null) {
            data.writeTag((short) -9809);
            data.writeObject(endListener);
        }
        if (scaleX != 1) {
            data.writeTag((short) -16045);
            data.writeFloat(scaleX);
        }
        if (scaleY != 1) {
            data.writeTag((short) -3628);
            data.writeFloat(scaleY);
        }
    }

    @Override
    public void prefixName(String prefix) {
        if (startListener != null) {
            // Each listener gets the prefix as its tag before the base class handles the name.
            startListener.setTag(prefix);
        }
        if (endListener != null) {
            endListener.setTag(prefix);
        }
        super.prefixName(prefix);
    }

    @Override
    public boolean isKindOf(int typeLookup) {
        if (typeLookup == 9) return true;
        return super.isKindOf(typeLookup);
    }

    @Override
    public void disable() {
        // Sets the bounds to a box reaching 0.5 around the local position.
        getBounds().setAroundPoint(localTransform.getMatrix(), 0.5f);
    }

    @Override
    public int getClassId() {
        return 9;
    }

    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (startListener != null) fields++;
        if (endListener != null) fields++;
        if (scaleX != 1) fields++;
        if (scaleY != 1) fields++;
        return fields;
    }

}
