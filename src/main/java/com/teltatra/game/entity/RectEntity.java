/*
 * Rectangle entity with a width and height that each default to 10 and are written under their own
 * tags only when changed. onDetach draws it rotated by the local transform's rotation and scaled
 * by both the camera draw scale and the transform scale. disable sets circular bounds from the
 * mean of width and height.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class RectEntity extends ShapeEntity {
    public float width;
    public float height;

    public static RectEntity createRectEntity()
    {return new RectEntity().initRectEntity();}

    @Override
    public boolean isSolid() {
        return true;
    }

    public final RectEntity initRectEntity() {
        initShapeEntity();
        this.width = 10.0f;
        this.height = 10.0f;
        return this;
    }

    @Override
    public void onDetach(Camera camera) {
        QuadRenderer.setAlpha(1.0f);
        QuadRenderer.setColor(0xFF);

        // Width 10 and height 20, with draw scale 2 and transform scale 1.5, draw a 30 by 60
        // rectangle at the camera-transformed centre.
        Impulses.drawRotatedRect(camera.transformed(localTransform.getMatrix()),
                width * camera.getDrawScale() * getLocalTransform().scale,
                height * camera.getDrawScale() * getLocalTransform().scale, localTransform.rotation);
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case WIDTH:
                width = pr.readFloat( );
                return;
            case HEIGHT:
                height = pr.readFloat( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 18;
    private static final short WIDTH = 10224;
    private static final short HEIGHT = 4824;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(1788928912);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        // Each side is compared with its default 10 from initRectEntity; fieldCount repeats the
        // same tests.
        if (width != 10)
        {
            pw.writeTag( WIDTH );
            pw.writeFloat( width );
        }
        if (height != 10)
        {
            pw.writeTag( HEIGHT );
            pw.writeFloat( height );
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
        // The mean of the sides times the scale is the bounds radius: width 10, height 30 and
        // scale 2 give (10 + 30) × 0.5 × 2 = 40.
        float scaledRadius = (width + height) * 0.5f * localTransform.scale;
        getBounds().setAroundPoint(localTransform.getMatrix(), scaledRadius);
    }

    @Override
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (width != 10) _base++;
        if (height != 10) _base++;
        return _base;
    }
}
