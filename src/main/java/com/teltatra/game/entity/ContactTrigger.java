/*
 * Scaled entity with no fields of its own that runs its inherited effect listener when onTrigger
 * is called. Reading, writing and field counting all defer to ScaledEntity, so only the header
 * integer sets it apart in the written data.
 */
package com.teltatra.game.entity;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ContactTrigger extends ScaledEntity {
    public static ContactTrigger createContactTrigger( )
    { return new ContactTrigger( ).initContactTrigger( ); }

    public final ContactTrigger initContactTrigger() {
        initScaledEntity();
        return this;
    }

    /**
     * The trigger zone argument is ignored; the call only fires the effect, which does nothing
     * when no effect is set.
     */
    public void onTrigger(TriggerZone triggerZone) {
        fireEffect();
    }

    @Override
    public void readField(Reader r, short fieldId) {
        super.readField(r, fieldId);
    }

    private static final short pool_id = 80;

    @Override
    public void writeHeader( Writer w ) {
        w.writeInt(-1239374652);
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
