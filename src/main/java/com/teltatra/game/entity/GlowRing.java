/*
 * A shape entity with one radius. When shown to a camera it draws a highlight segment through its
 * position along its rotation, and it reports a bounding circle around that position. The radius
 * is serialized as a tagged float only when it differs from 64, and fieldCount counts it under the
 * same rule.
 */
package com.teltatra.game.entity;

import com.teltatra.scene.actor.Camera;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class GlowRing extends ShapeEntity {

    public float radius;

    public static GlowRing create()
    {
        return new GlowRing().initDefaults();
    }

    public final GlowRing initDefaults()
    {
        initShapeEntity();
        radius = 64f;
        return this;
    }

    @Override
    public boolean isSolid()
    {
        return true;
    }

    @Override
    public void onAttach(Camera camera)
    {
        QuadRenderer.setAlpha(1f);
        QuadRenderer.setColor(255);
        // dx and dy are half the radius, times scale, along the rotation. With radius 64, scale 1
        // and zero rotation, dx is 32 and dy is 0, giving a segment from pos.x-32 to pos.x+32, as
        // long as the radius.
        float dx = MathUtil.cosTurns(localTransform.rotation) * radius * 0.5f *
            getLocalTransform().scale;
        float dy = MathUtil.sinTurns(localTransform.rotation) * radius * 0.5f *
            getLocalTransform().scale;
        Vec2 pos = camera.transformed(localTransform.getMatrix());
        QuadRenderer.drawHighlight(pos.x - dx, pos.y - dy, pos.x + dx, pos.y +
            dy);
    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w)
    {
        w.writeInt(1116323386);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    // Only fields that differ from their defaults are written.
    @Override
    public void writeFields(Writer w)
    {
        super.writeFields(w);
        if (radius != 64f)
        {
            w.writeTag((short)-25259);
            w.writeFloat(radius);
        }
    }

    @Override
    public void readField(Reader r, short fieldId)
    {
        switch (fieldId)
        {
            case -25259:
                radius = r.readFloat();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public boolean isKindOf(int fieldId)
    {
        if (fieldId == 19)
        {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId()
    {
        return 19;
    }

    @Override
    public void disable()
    {
        // The bounding radius is the radius times the square root of two, times scale. Radius 64
        // at scale 1 gives about 90.5.
        float outerRadius = MathUtil.sqrtFloat(2 * radius * radius) *
            localTransform.scale;
        getBounds().setAroundPoint(localTransform.getMatrix(), outerRadius);
    }

    @Override
    public int fieldCount()
    {
        int n = super.fieldCount();
        // Uses the same test as writeFields, so the count in writeHeader matches the tagged fields
        // that follow.
        if (radius != 64f)
        {
            n++;
        }
        return n;
    }
}
