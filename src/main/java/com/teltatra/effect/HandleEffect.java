/*
 * Wraps a sprite renderer handle as a drawable effect. The handle is set to -1 by initHandle and
 * read from tag -455. It is drawn with mirroring and rotation, retained with the renderer in
 * updateBounds, and released in setMirrored when mirroring becomes active. Subclasses in this
 * package reuse that life cycle and add their own tagged fields after this one.
 */
package com.teltatra.effect;

import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.rfnative.rflib.MathUtil;

public class HandleEffect extends EffectBase {
    // Factory -----------------------------------------------------------------------------------
    public static HandleEffect create() {
        return new HandleEffect().initHandle();
    }


    // Properties --------------------------------------------------------------------------------
    @Override
    public Box getHitBounds() {
        Box box = null;
        // Each dimension is doubled by dividing by 0.5, and the square's half-extent is half the
        // resulting diagonal, which equals the sprite's own diagonal. Example: width 3 and height
        // 4 become 6 and 8, radius 10, box from -5 to 5. A handle of 0 gives null.
        if (this.handle != 0) {
            float sizeX = SpriteRenderer.getWidth(this.handle) / 0.5f;
            float sizeY = SpriteRenderer.getHeight(this.handle) / 0.5f;
            float radius = MathUtil.sqrtFloat(sizeX*sizeX + sizeY*sizeY);
            box = Box.fromBounds(-radius*0.5f, -radius*0.5f, radius*0.5f, radius*0.5f);
        }
        return box;
    }


    // Fields ------------------------------------------------------------------------------------
    public int handle;


    // Methods ------------------------------------------------------------------------------------
    public final HandleEffect initHandle() {
        reset();
        this.handle = -1;
        return this;
    }

    @Override
    public void drawAt(Vec2 position, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
        if (this.handle != 0) {
            // Mirroring is flipX XOR flipY, and a vertical flip adds 0.5 to rotation, as a
            // vertical flip equals a horizontal mirror plus a half turn. With both flags set, the
            // sprite is not mirrored but is turned by 0.5.
            SpriteRenderer.draw(this.handle, position.x, position.y, flipX != flipY, flipY ? (rotation + 0.5f) : rotation, scaleY, scaleX, scaleX);
        }
    }

    @Override
    public void updateBounds(GameScene scene) {
        if (this.handle != 0) {
            // Retain here and release in setMirrored(true) form a pair, so subclasses that
            // override either method call super to keep them paired.
            SpriteRenderer.retainById(this.handle);
        }
    }


    @Override
    public void setMirrored(boolean active) {
        if (active) {
            if (this.handle != 0) {
                SpriteRenderer.releaseById(this.handle);
            }
        }
    }


    // Reading / Writing -------------------------------------------------------------------------
    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case -455: this.handle = reader.readInt(); break;
            default: super.readField(reader,fieldId); break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Layout is a type tag, then the number of tagged fields including inherited ones, then
        // the fields themselves as emitted by writeFields.
        writer.writeInt(241396725);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Parent fields are written first. The -1 default is omitted, and fieldCount tests the
        // same condition.
        if (this.handle != -1) {           writer.writeTag((short) -455);         writer.writeInt(this.handle); }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (this.handle != -1) {           count += 1; }
        return count;
    }
}
