/*
 * Scaled entity with no fields of its own that fires its inherited effect listener when onFire is
 * called. Serialization and field counting defer entirely to ScaledEntity.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class TouchTrigger extends ScaledEntity {
    public static TouchTrigger createTouchTrigger( )
    { return new TouchTrigger( ).initTouchTrigger( ); }

    public final TouchTrigger initTouchTrigger() {
        initScaledEntity();
        return this;
    }

    /**
     * The turret behaviour argument is unused; only the effect listener, if any, is applied with
     * this entity.
     */
    public void onFire(TurretBehavior turretBehavior) {
        fireEffect();
    }

    @Override
    public void readField(Reader r, short fieldId) {
        super.readField(r, fieldId);
    }

    private static final short pool_id = 79;

    @Override
    public void writeHeader( Writer w ) {
        w.writeInt(-1923037709);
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
