/*
 * Carries a text label on top of the Message base and serializes it as one tagged string field.
 * writeHeader emits a type number, the field count and then the fields, and readField stores the
 * label when its tag arrives, passing any other tag up to Message.
 */
package com.teltatra.a.b.d.component;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class BaseConfig extends Message
{
    public String label;

    public static BaseConfig create()
    {
        return new BaseConfig().init();
    }
    
    /**
     * Calls initBase before setting the label so the Message part is prepared first; the config
     * subclasses' init methods call this before setting their own defaults.
     */
    public final BaseConfig init()
    {
        initBase();
        label = "";
        return this;
    }
    
    @Override
    public void readField( Reader s, short tag ) {
        switch( tag ) {
            case 12073:               
                label = s.readString();
                break;
            default:
                super.readField( s, tag );
        }
    }

    @Override
    public void writeHeader( Writer s ) {
        s.writeInt( 2124283618 );
        s.writeInt( fieldCount() ); 
        writeFields( s );
    }

    /**
     * The label is written only when it differs from the empty string, the same test fieldCount
     * uses, so the count in the header agrees with the fields that follow.
     */
    @Override
    public void writeFields( Writer s ) {
        super.writeFields( s );
        if (!Strings.equalsNullSafe(label,""))
        {
            s.writeTag( (short)12073 );
            s.writeString( label );
        }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (!Strings.equalsNullSafe(label,"")) count++; 
        return count;
    }
}
