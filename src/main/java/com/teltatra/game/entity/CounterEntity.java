/*
 * Scaled entity that adds an integer count and fires its inherited effect listener when onEmit is
 * called. The count starts at -1 and is read under its own tag; writeFields and fieldCount skip it
 * while it is still -1.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class CounterEntity extends ScaledEntity {
    public static CounterEntity createCounterEntity( )
    { return new CounterEntity( ).initCounterEntity( ); }

    public int count;

    public final CounterEntity initCounterEntity() {
        initScaledEntity();
        // -1 is the unset value that writeFields and fieldCount test for, so a count never written
        // reads back as -1.
        this.count = -1;
        return this;
    }

    /**
     * The emitter argument is not used; only the effect is fired, and nothing happens when no
     * effect is set.
     */
    public void onEmit(Emitter emitter) {
        fireEffect();
    }

    @Override
    public void readField(Reader pr, short fieldId) {
        switch ( fieldId ) {
            case COUNT:
                count = pr.readInt( );
                return;
            default:
                super.readField( pr, fieldId );
                return;
        }
    }

    private static final short pool_id = 81;
    private static final short COUNT = 6438;

    @Override
    public void writeHeader( Writer pw ) {
        pw.writeInt(-1028253860);
        pw.writeInt(fieldCount( ));
        writeFields( pw );
    }

    @Override
    public void writeFields( Writer pw ) {
        super.writeFields( pw );

        if (count != -1)
        {
            pw.writeTag( COUNT );
            pw.writeInt( count );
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
    public int fieldCount( ) {
        int _base = super.fieldCount( );
        if (count != -1) _base++;
        return _base;
    }
}
