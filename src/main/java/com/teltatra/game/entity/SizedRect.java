/*
 * Scene node holding a width and height that each default to 100 and are serialized under their
 * own tags only when changed. bounds builds a rectangle from the world position and the size, and
 * isUpdatable reports false.
 */
package com.teltatra.game.entity;

import com.teltatra.particles.Rect;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SizedRect extends SceneNode {
    public static SizedRect createSizedRect( )
    { return new SizedRect( ).initSizedRect( ); }

    public float width;
    public float height;

    @Override
    public boolean isUpdatable() {
        return false;
    }

    public final Rect bounds(){
        // Passes (x + width / 2, y + height / 2) from the world matrix as the first two arguments:
        // position (10, 20) with the default size gives (60, 70).
        return Rect.ofCenter(getWorldTransform().getMatrix().x + width / 2f,
                getWorldTransform().getMatrix().y + height / 2f,
                width, height);
    }

    public final SizedRect initSizedRect() {
        clearNode();
        this.width = 100;
        this.height = 100;
        return this;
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

    private static final short pool_id = 51;
    private static final short WIDTH = 10224;
    private static final short HEIGHT = 4824;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(-99540048);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        // Tested against the 100 defaults from initSizedRect; fieldCount repeats these tests.
        if (width != 100)
        {
            pw.writeTag( WIDTH );
            pw.writeFloat( width );
        }
        if (height != 100)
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
    public int fieldCount() {
        int _base = super.fieldCount( );
        if (width != 100) _base++;
        if (height != 100) _base++;
        return _base;
    }
}
