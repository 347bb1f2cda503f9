/*
 * Adds five float stats to BaseConfig and serializes each as a tagged float only when it differs
 * from its default in initCombat. readField maps tags to fields and hands unknown tags to
 * BaseConfig, while writeFields writes the base fields first and then its own. A field left at its
 * default is not written, so reading restores it only if the target object already holds the same
 * defaults.
 */
package com.teltatra.a.b.d.component;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class CombatConfig extends BaseConfig
{
    public float speed;
    public float scale;
    public float health;
    public float weight;
    public float range;

    public static CombatConfig createCombat()
    {
        return new CombatConfig().initCombat();
    }
    
    /**
     * health and weight get int literals, which widen to 2.0f and 1.0f; the comparisons in
     * writeFields and fieldCount use the same widened values.
     */
    public final CombatConfig initCombat()
    {
        init();
        speed = 100.0f;
        scale = 1.0f;
        health = 2;
        weight = 1;
        range = 50.0f;
        return this;
    }
    
    @Override
    public void readField( Reader s, short tag ) {
        switch( tag ) {
            case 165:               
                speed = s.readFloat();
                break;
            case 26443:               
                scale = s.readFloat();
                break;
            case 68:               
                health = s.readFloat();
                break;
            case 25726:               
                weight = s.readFloat();
                break;
            case -28340:               
                range = s.readFloat();
                break;
            default:
                super.readField( s, tag );
        }
    }

    @Override
    public void writeHeader( Writer s ) {
        s.writeInt( -276718556 );
        s.writeInt( fieldCount() ); 
        writeFields( s );
    }

    @Override
    public void writeFields( Writer s ) {
        super.writeFields( s );
        if (speed != 100.0f)
        {
            s.writeTag( (short)165 );
            s.writeFloat( speed );
        }
        if (scale != 1.0f)
        {
            s.writeTag( (short)26443 );
            s.writeFloat( scale );
        }
        if (health != 2)
        {
            s.writeTag( (short)68 );
            s.writeFloat( health );
        }
        if (weight != 1)
        {
            s.writeTag( (short)25726 );
            s.writeFloat( weight );
        }
        if (range != 50.0f)
        {
            s.writeTag( (short)-28340 );
            s.writeFloat( range );
        }
    }

    /**
     * Each test mirrors one in writeFields; for example speed 120 with everything else at default
     * adds exactly one to the base count, so the header announces one more field than BaseConfig
     * alone would.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (speed != 100.0f) count++;
        if (scale != 1.0f) count++;
        if (health != 2) count++;
        if (weight != 1) count++;
        if (range != 50.0f) count++;
        return count;
    }    
}
