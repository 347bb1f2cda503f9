/*
 * Circle entity with a radius that is read and written under its own tag and left out of the
 * output while it equals the default 16. onDetach draws the circle through the camera, and disable
 * sets the bounds around its centre. Both scale the radius by the local transform's scale; only
 * drawing also applies the camera's draw scale.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class CircleEntity extends ShapeEntity {
    public float radius;

    public static CircleEntity createCircleEntity()
    {return new CircleEntity().initCircleEntity();}

    @Override
    public boolean isSolid() {
        return true;
    }

    public final CircleEntity initCircleEntity() {
        initShapeEntity();
        this.radius = 16.0f;
        return this;
    }

    @Override
    public void onDetach(Camera camera) {
        // Full alpha and a fixed colour are set before drawing. The drawn radius is radius ×
        // camera draw scale × transform scale, e.g. 16 × 2 × 0.5 = 16.
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0xFF);

        Impulses.drawCircle(camera.transformed(localTransform.getMatrix()),
                radius * camera.getDrawScale() * getLocalTransform().scale);
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case RADIUS:
                radius = pr.readFloat( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 20;
    private static final short RADIUS = 22460;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(2062700178);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        // The float is compared with the default 16 from initCircleEntity; the same test must stay
        // in fieldCount.
        if (radius != 16)
        {
            pw.writeTag( RADIUS );
            pw.writeFloat( radius );
        }
    }

    @Override
    public boolean isKindOf(int poolId) {
        if ( poolId == pool_id ) return true;
        return super.isKindOf(poolId);
    }

    @Override
    public int getClassId() {
        return pool_id;
    }

    @Override
    public void disable() {
        // The bounds radius ignores the camera: radius 16 with transform scale 0.5 gives 8.
        getBounds().setAroundPoint(localTransform.getMatrix(),
                radius * getLocalTransform().scale);
    }

    @Override
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (radius != 16) _base++;
        return _base;
    }
}
