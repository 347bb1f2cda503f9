/*
 * Scaled entity with no fields of its own that fires its inherited effect listener when onSteering
 * is called. Reading, writing and field counting defer to ScaledEntity, so its written form
 * differs only in the header integer.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class TimerTrigger extends ScaledEntity {
    public static TimerTrigger createTimerTrigger( )
    { return new TimerTrigger( ).initTimerTrigger( ); }

    public final TimerTrigger initTimerTrigger() {
        initScaledEntity();
        return this;
    }

    /**
     * The steering object and the index are ignored; firing does nothing when no effect is set.
     */
    public void onSteering(SceneObjectProxiSteering steering, int i) {
        fireEffect();
    }

    @Override
    public void readField(Reader r, short fieldId) {
        super.readField(r, fieldId);
    }

    private static final short pool_id = 77;

    @Override
    public void writeHeader( Writer w ) {
        w.writeInt(-1395200901);
        w.writeInt(fieldCount( ));
        writeFields( w );
    }

    @Override
    public void writeFields( Writer w ) {
        super.writeFields( w );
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
        return super.fieldCount( );
    }
}
