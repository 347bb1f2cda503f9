/*
 * Scaled entity with no fields of its own that fires its inherited effect listener when
 * onParticles is called. Serialization and field counting pass straight to ScaledEntity, so only
 * the class id and header integer differ from the base.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ProximityTrigger extends ScaledEntity {
    public static ProximityTrigger createProximityTrigger( )
    { return new ProximityTrigger( ).initProximityTrigger( ); }

    public final ProximityTrigger initProximityTrigger() {
        initScaledEntity();
        return this;
    }

    /**
     * Both the particle system and the sample count are ignored; the effect listener, if set, is
     * applied with this entity.
     */
    public void onParticles(ParticleSystem particleHost, int nSampled) {
        fireEffect();
    }

    @Override
    public void readField(Reader r, short fieldId) {
        super.readField(r, fieldId);
    }

    private static final short pool_id = 78;

    @Override
    public void writeHeader( Writer w ) {
        w.writeInt(925698861);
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
