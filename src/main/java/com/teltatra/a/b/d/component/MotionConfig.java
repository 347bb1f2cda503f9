/*
 * Holds twelve float movement and combat tuning values over the BaseConfig label, with defaults
 * set in initMotion. writeHeader writes a type number and fieldCount, writeFields writes the base
 * fields and then each value that differs from its default, and readField dispatches on the tag.
 * Tag numbers only mean something inside the class reading them: -28340 sets radius here but range
 * in CombatConfig.
 */
package com.teltatra.a.b.d.component;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class MotionConfig extends BaseConfig
{
    public float moveSpeed;
    public float jumpPower;
    public float fallSpeed;
    public float friction;
    public float dashDistance;
    public float maxHealth;
    public float turnRate;
    public float attackRange;
    public float damage;
    /**
     * Stored under tag 3260, which differs from the tag CombatConfig uses for its own scale.
     */
    public float scale;           
    public float drag;
    public float radius;

    public static MotionConfig createMotion()
    {
        return new MotionConfig().initMotion();
    }
    
    /**
     * Fields whose tags never arrive in readField keep the values set here; an object read without
     * this call would keep Java's default 0.0f for them.
     */
    public final MotionConfig initMotion()
    {
        init();
        moveSpeed = 300.0f;
        jumpPower = 6.0f;
        fallSpeed = 100.0f;
        friction = 10.0f;
        dashDistance = 200.0f;
        maxHealth = 400.0f;
        turnRate = 0.25f;
        attackRange = 30.0f;
        damage = 50.0f;
        scale = 1.0f;
        drag = 0.2f;
        radius = 150.0f ;
        return this;
    }
    
    /**
     * Unrecognised tags go to BaseConfig.readField, which handles the label and passes anything
     * else on to Message.
     */
    @Override
    public void readField( Reader s, short tag ) {
        switch( tag ) {
            case -26610:               
                moveSpeed = s.readFloat();
                break;
            case 11670:               
                jumpPower = s.readFloat();
                break;
            case -21176:               
                fallSpeed = s.readFloat();
                break;
            case 12903:               
                friction = s.readFloat();
                break;
            case 9850:               
                dashDistance = s.readFloat();
                break;
            case 9253:               
                maxHealth = s.readFloat();
                break;
            case 508:               
                turnRate = s.readFloat();
                break;
            case 12080:               
                attackRange = s.readFloat();
                break;
            case 29651:               
                damage = s.readFloat();
                break;
            case 3260:               
                scale = s.readFloat();
                break;
            case 17463:               
                drag = s.readFloat();
                break;
            case -28340:               
                radius = s.readFloat();
                break;
            default:
                super.readField( s, tag );
        }
    }

    @Override
    public void writeHeader( Writer s ) {
        s.writeInt( -1527741881 );
        s.writeInt( fieldCount() ); 
        writeFields( s );
    }

    /**
     * Comparisons are exact float tests against the same literals used in initMotion: a drag of
     * exactly 0.2f is skipped, while 0.2000001f is written under tag 17463.
     */
    @Override
    public void writeFields( Writer s ) {
        super.writeFields( s );
        if (moveSpeed != 300.0f)
        {
            s.writeTag( (short)-26610 );
            s.writeFloat( moveSpeed );
        }
        if (jumpPower != 6.0f)
        {
            s.writeTag( (short)11670 );
            s.writeFloat( jumpPower );
        }
        if (fallSpeed != 100.0f)
        {
            s.writeTag( (short)-21176 );
            s.writeFloat( fallSpeed );
        }
        if (friction != 10.0f)
        {
            s.writeTag( (short)12903 );
            s.writeFloat( friction );
        }
        if (dashDistance != 200.0f)
        {
            s.writeTag( (short)9850 );
            s.writeFloat( dashDistance );
        }
        if (maxHealth != 400.0f)
        {
            s.writeTag( (short)9253 );
            s.writeFloat( maxHealth );
        }
        if (turnRate != 0.25f)
        {
            s.writeTag( (short)508 );
            s.writeFloat( turnRate );
        }
        if (attackRange != 30.0f)
        {
            s.writeTag( (short)12080 );
            s.writeFloat( attackRange );
        }
        if (damage != 50.0f)
        {
            s.writeTag( (short)29651 );
            s.writeFloat( damage );
        }
        if (scale != 1.0f)
        {
            s.writeTag( (short)3260 );
            s.writeFloat( scale );
        }
        if (drag != 0.2f)
        {
            s.writeTag( (short)17463 );
            s.writeFloat( drag );
        }
        if (radius != 150.0f)
        {
            s.writeTag( (short)-28340 );
            s.writeFloat( radius );
        }
    }

    /**
     * Counts the same twelve conditions as writeFields; adding a field means adding it to
     * initMotion, readField, writeFields and here, or the header count will disagree with the
     * fields written.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (moveSpeed != 300.0f) count++;
        if (jumpPower != 6.0f) count++;
        if (fallSpeed != 100.0f) count++;
        if (friction != 10.0f) count++;
        if (dashDistance != 200.0f) count++;
        if (maxHealth != 400.0f) count++;
        if (turnRate != 0.25f) count++;
        if (attackRange != 30.0f) count++;
        if (damage != 50.0f) count++;
        if (scale != 1.0f) count++;
        if (drag != 0.2f) count++;
        if (radius != 150.0f) count++;                

        return count;
    }    
}
