/*
 * Describes display settings for a scene element: an optional Vec2 sprite plus alpha, frame,
 * offsets and opacity, over the BaseConfig label. Values are written as tagged fields only when
 * they differ from the initScene defaults, the sprite through writeObject and the frame as an int,
 * and readField reverses this by tag.
 */
package com.teltatra.a.b.d.component;

import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SceneConfig extends BaseConfig
{
    /**
     * Null means absent: no tag is written for it and it adds nothing to fieldCount.
     */
    public Vec2 sprite;
    public float alpha;
    public int frame;
    public float offsetX;
    public float offsetY;
    public float opacity;

    public static SceneConfig createScene()
    {
        return new SceneConfig().initScene();
    }
    
    public final SceneConfig initScene()
    {
        init();
        sprite = null;
        alpha = 1.0f;
        frame = 0;
        offsetX = 1.0f;
        offsetY = 1.0f;
        opacity = 0.5f;
        return this;
    }

    @Override
    public void readField( Reader s, short tag ) {
        switch( tag ) {
            case -30309:               
                // The object read is cast to Vec2, so anything else stored under tag -30309 makes
                // this cast throw ClassCastException.
                sprite = (Vec2)s.readObject();
                break;
            case -829:               
                alpha = s.readFloat();
                break;
            case 28466:               
                frame = s.readInt();
                break;
            case -23647:               
                offsetX = s.readFloat();
                break;
            case 11616:               
                offsetY = s.readFloat();
                break;
            case 22975:               
                opacity = s.readFloat();
                break;
            default:
                super.readField( s, tag );
            }
    }

    @Override
    public void writeHeader( Writer s ) {
        s.writeInt( -689299433 );
        s.writeInt( fieldCount() ); 
        writeFields( s );
    }

    @Override
    public void writeFields( Writer s ) {
        super.writeFields( s );
        if (sprite != null)
        {
            s.writeTag( (short)-30309 );
            s.writeObject( sprite );
        }
        if (alpha != 1.0f)
        {
            s.writeTag( (short)-829 );
            s.writeFloat( alpha );
        }
        if (frame != 0)
        {
            s.writeTag( (short)28466 );
            s.writeInt( frame );
        }
        if (offsetX != 1.0f)
        {
            s.writeTag( (short)-23647 );
            s.writeFloat( offsetX );
        }
        if (offsetY != 1.0f)
        {
            s.writeTag( (short)11616 );
            s.writeFloat( offsetY );
        }
        if (opacity != 0.5f)
        {
            s.writeTag( (short)22975 );
            s.writeFloat( opacity );
        }
    }

    /**
     * Example: a sprite set and frame 3 with the rest at their defaults gives the base count plus
     * two.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (sprite != null) count++;
        if (alpha != 1.0f) count++;
        if (frame != 0) count++;
        if (offsetX != 1.0f) count++;
        if (offsetY != 1.0f) count++;
        if (opacity != 0.5f) count++;
        return count;
    }
}
