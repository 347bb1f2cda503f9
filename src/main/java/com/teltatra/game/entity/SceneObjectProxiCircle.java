/*
 * A solid, static trigger area shaped as a circle of radius radius around the local transform's
 * position. It plugs into SceneObjectProxiSphere, whose bindTiming scan calls this containsPoint.
 * Radius joins the tagged serialization and is written only when nonzero, and onAttach draws the
 * outline.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class SceneObjectProxiCircle extends SceneObjectProxiSphere {
    public float radius;

    public static SceneObjectProxiCircle createCircle() {
        return new SceneObjectProxiCircle().resetCircleDefaults();
    }

    @Override
    public boolean containsPoint(Vec2 point) {
        // Compares squared distances, so no square root is needed: a point 3 across and 4 up from
        // the centre is inside when radius is at least 5, since 25 <= 25.
        return Vec2.minus(point, getLocalTransform().getMatrix()).lengthSquared() <= this.radius * this.radius;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    public final SceneObjectProxiCircle resetCircleDefaults() {
        resetDefaults();
        // With the zero default radius, containsPoint matches only a point exactly at the centre.
        this.radius = 0.0f;
        return this;
    }

    @Override
    public void attachTo(GameScene root, SceneNode next) {
        this.animator = Binder.create(this);
        this.animator.setTriggered(false);
        super.attachTo(root, next);
    }

    @Override
    public void onAttach(Camera cam) {
        super.onAttach(cam);
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(8323072);
        Impulses.drawCircle(cam.transformed(this.localTransform.getMatrix()), 0.5f * this.radius * cam.getDrawScale());
    }

    @Override
    public void readField(Reader reader, short t) {
        // Tag 22460 is the only one this class handles; every other tag goes to the sphere's
        // readField.
        if (t != 22460) {
            super.readField(reader, t);
        } else {
            this.radius = reader.readFloat();
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1276963263);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.radius != 0.0f) {
            writer.writeTag((short) 22460);
            writer.writeFloat(this.radius);
        }
    }

    @Override
    public boolean isKindOf(int bitfield) {
        return bitfield == 34 || super.isKindOf(bitfield);
    }

    @Override
    public int getClassId() {
        return 34;
    }

    @Override
    public void disable() {
        // Bounds are set around the centre with the radius as their size.
        getBounds().setAroundPoint(this.localTransform.getMatrix(), this.radius);
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Counts radius only when nonzero, matching writeFields, so the count from writeHeader
        // equals the tagged fields that follow.
        if (this.radius != 0.0f) {
            return count + 1;
        }
        return count;
    }
}
