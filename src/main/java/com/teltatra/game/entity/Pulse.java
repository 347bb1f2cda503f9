/*
 * A shape entity marking a circular range. When shown to a camera it draws a circle whose radius
 * is range times the camera's draw scale and the local scale. Its bounds are a circle of range
 * times the local scale around its position. range is serialized as a tagged float only when it
 * differs from 10.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.scene.actor.Camera;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class Pulse extends ShapeEntity
{
    public float range;

    public static Pulse create()
    {
        return new Pulse().initDefaults();
    }

    public final Pulse initDefaults()
    {
        initShapeEntity();
        // 10 is the default that writeFields and fieldCount compare against.
        range = 10f;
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
        Vec2 pos = camera.transformed(localTransform.getMatrix());
        // With range 10, local scale 2 and draw scale 0.5, the drawn radius is 10.
        Impulses.drawCircle(pos, range * camera.getDrawScale() *
            localTransform.scale);
    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w)
    {
        w.writeInt(-1254530091);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w)
    {
        super.writeFields(w);
        if (range != 10f)
        {
            w.writeTag((short)22460);
            w.writeFloat(range);
        }
    }

    @Override
    public void readField(Reader r, short fieldId)
    {
        switch (fieldId)
        {
            case 22460:
                range = r.readFloat();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public boolean isKindOf(int fieldId)
    {
        if (fieldId == 17)
        {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId()
    {
        return 17;
    }

    @Override
    public void disable()
    {
        getBounds().setAroundPoint(localTransform.getMatrix(), range *
            localTransform.scale);
    }

    @Override
    public int fieldCount()
    {
        int n = super.fieldCount();
        // Uses the same default test as writeFields, so the count in writeHeader matches the
        // tagged fields that follow.
        if (range != 10f)
        {
            n++;
        }
        return n;
    }
}
