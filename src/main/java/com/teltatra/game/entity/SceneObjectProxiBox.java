/*
 * A solid, static trigger area shaped as a width-by-height rectangle placed and rotated by the
 * local transform. It plugs into SceneObjectProxiSphere, whose bindTiming scan calls this
 * containsPoint to decide who is inside. Width and height join the tagged serialization and are
 * written only when not 32, and onAttach draws the outline.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.geom.Vec2;
import com.teltatra.physics.sweep.shape.ProxiShape;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class SceneObjectProxiBox extends SceneObjectProxiSphere {
    public ProxiShape boxShape = ProxiShape.create();
    public float width;
    public float height;

    public static SceneObjectProxiBox createBox() {
        // Runs the sphere defaults first, then sets the 32 by 32 size that writeFields and
        // fieldCount treat as the default.
        return new SceneObjectProxiBox().resetBoxDefaults();
    }

    @Override
    public boolean containsPoint(Vec2 point) {
        // Tests the point as a circle of radius zero against the box, which the local transform
        // positions and rotates.
        return this.boxShape.collideCircleBox(point, 0.0f, this.width, this.height, getLocalTransform(), null, null);
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    public final SceneObjectProxiBox resetBoxDefaults() {
        resetDefaults();
        this.width = 32.0f;
        this.height = 32.0f;
        return this;
    }

    @Override
    public void attachTo(GameScene root, SceneNode next) {
        this.animator = Binder.create(this);
        this.animator.setTriggered(false);
        // super.attachTo runs the sphere's setup, which also visits each non-null trigger listener
        // with root.
        super.attachTo(root, next);
    }

    @Override
    public void onAttach(Camera cam) {
        super.onAttach(cam);
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(8323072);
        // Sides are scaled by the camera's draw scale to match the position passed through
        // cam.transformed, and the rectangle keeps the transform's rotation.
        Impulses.drawRotatedRect(cam.transformed(this.localTransform.getMatrix()), this.width * cam.getDrawScale(), this.height * cam.getDrawScale(), this.localTransform.rotation);
    }

    @Override
    public void readField(Reader reader, short t) {
        switch (t) {
            // Tags may arrive in any order, and any tag other than these two goes to the sphere's
            // readField.
            case 4824:
                this.height = reader.readFloat();
                return;
            case 10224:
                this.width = reader.readFloat();
                return;
            default:
                super.readField(reader, t);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(2026964394);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.width != 32.0f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(this.width);
        }
        if (this.height != 32.0f) {
            writer.writeTag((short) 4824);
            writer.writeFloat(this.height);
        }
    }

    @Override
    public boolean isKindOf(int bitfield) {
        return bitfield == 35 || super.isKindOf(bitfield);
    }

    @Override
    public int getClassId() {
        return 35;
    }

    @Override
    public void disable() {
        // Bounds become an area around the position whose size is the mean side, so a 32 by 48 box
        // gives 40.
        getBounds().setAroundPoint(this.localTransform.getMatrix(), (this.width + this.height) * 0.5f);
    }

    @Override
    public int fieldCount() {
        // Must stay in step with writeFields, because writeHeader writes this count before the
        // fields; a box of width 40 and height 32 adds exactly one to the sphere's count.
        int count = super.fieldCount();
        if (this.width != 32.0f) {
            count++;
        }
        if (this.height != 32.0f) {
            return count + 1;
        }
        return count;
    }
}
