/*
 * Plays skeletal animation data, looked up by spriteId, as an effect. updateBounds asks the
 * scene's listener for the loaded data, wraps it in an AnimationPlayer set to the animation
 * numbered by layer, and steps it once. applyFilter hands that data back. drawAt renders the
 * player's bones and marks the effect dirty, so the next prepare advances the player by the
 * elapsed time. Hit bounds come from sizeX and sizeY rather than from the animation data.
 */
package com.teltatra.effect;

import com.teltatra.anim.AnimationPlayer;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.rfnative.rflib.MathUtil;

public class SpriteEffect extends EffectBase {

    // Factory -----------------------------------------------------------------------------------
    public static SpriteEffect create() {
        return new SpriteEffect().initSprite();
    }


    // Properties --------------------------------------------------------------------------------
    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public Box getHitBounds() {
        Box box = null;
        // The square's half-extent is half the diagonal of sizeX by sizeY. The 64 by 64 defaults
        // give a diagonal of about 90.5 and a box from about -45.25 to 45.25. A spriteId of 0
        // gives null.
        if (this.spriteId != 0) {
            float d = MathUtil.sqrtFloat(this.sizeX*this.sizeX + this.sizeY*this.sizeY);
            box = Box.fromBounds(-d*0.5f, -d*0.5f, d*0.5f, d*0.5f);
        }
        return box;
    }


    // Fields ------------------------------------------------------------------------------------
    public int spriteId;
    public float scale;
    public float sizeX;
    public float sizeY;
    public int layer;
    /**
     * Set by drawAt and cleared by prepare. It is neither serialized nor set by initSprite.
     */
    public boolean dirty;

    /**
     * Null until updateBounds runs with a non-zero spriteId. prepare and drawAt both do nothing
     * while it is null.
     */
    public AnimationPlayer sprite;


    // Methods ------------------------------------------------------------------------------------
    public final SpriteEffect initSprite() {
        reset();
        this.spriteId = 0;
        this.scale = 1;
        this.sizeX = 64;
        this.sizeY = 64;
        this.layer = 0;
        return this;
    }

    @Override
    public void prepare(Timing timing) {
        // The sprite is only advanced after it has been drawn, so effects that
        // weren't visible skip the work
        if (this.dirty && this.sprite != null) {
            // Only the current frame's elapsed time is applied, so time that passes while the
            // effect is not drawn is never added to the player.
            this.sprite.advance(timing.getEffectiveElapsed());
            this.dirty = false;
        }
    }

    @Override
    public void drawAt(Vec2 position, float rotation, float scaleX, float scaleY, boolean flipX, boolean flipY) {
        if (this.sprite != null) {
            // The player takes scaleX and scaleY in order and rotation before the mirror flag.
            // flipY still adds 0.5, and mirroring is flipX XOR flipY.
            this.sprite.drawBones(position.x, position.y, scaleX, scaleY, flipY ? (rotation + 0.5f) : rotation, flipX != flipY);
            this.dirty = true;
        }
    }

    @Override
    public void updateBounds(GameScene scene) {
        if (this.spriteId != 0) {
            // The data comes from the listener's loaded set by spriteId, and applyFilter releases
            // the same lookup, so both calls rely on spriteId not changing between them.
            this.sprite = AnimationPlayer.forData(scene.getListener().findLoadedData(this.spriteId));
            this.sprite.setAnimation(this.layer);
            // Stepping by zero after choosing the animation updates the player once without
            // consuming time, before any draw or prepare.
            this.sprite.advance(0);
        }
    }

    @Override
    public void applyFilter(GameScene scene) {
        if (this.spriteId != 0) {
            // Hands back the data that updateBounds looked up by the same spriteId, before the
            // base filter runs.
            scene.getListener().releaseData(scene.getListener().findLoadedData(this.spriteId));
        }
        super.applyFilter(scene);
    }

    @Override
    public void setMirrored(boolean active) {
        if (active) {
            if (this.spriteId != 0) {

            }
        }
    }


    // Reading / Writing -------------------------------------------------------------------------
    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case -894: this.spriteId = reader.readInt(); break;
            case 7957: this.scale = reader.readFloat(); break;
            case 10224: this.sizeX = reader.readFloat(); break;
            case 4824: this.sizeY = reader.readFloat(); break;
            case -6054: this.layer = reader.readInt(); break;
            default: super.readField(reader,fieldId); break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-998139326);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Values are compared exactly: sizeX and sizeY against 64, scale against 1. Any float that
        // differs even slightly is written, and fieldCount must use the same five tests.
        if (this.spriteId != 0) {         writer.writeTag((short) -894);       writer.writeInt(this.spriteId); }
        if (this.scale != 1) {            writer.writeTag((short) 7957);       writer.writeFloat(this.scale); }
        if (this.sizeX != 64) {           writer.writeTag((short) 10224);      writer.writeFloat(this.sizeX); }
        if (this.sizeY != 64) {           writer.writeTag((short) 4824);       writer.writeFloat(this.sizeY); }
        if (this.layer != 0) {            writer.writeTag((short) -6054);      writer.writeInt(this.layer); }
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (this.spriteId != 0) {         count += 1; }
        if (this.scale != 1) {            count += 1; }
        if (this.sizeX != 64) {           count += 1; }
        if (this.sizeY != 64) {           count += 1; }
        if (this.layer != 0) {            count += 1; }
        return count;
    }
}
