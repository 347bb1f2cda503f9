/*
 * Moves a sprite at a fixed velocity each tick, wraps its position across the camera bounds, and
 * fades it near the edges on the axes whose bounce flags are set. resetBouncingFields or readField
 * set the fields. attachTo turns them into the velocity vector and inverse margin that bindTiming
 * reads every tick, so later edits to velocityX, velocityY or margin take effect only at the next
 * attach. Serialization writes a class marker and fieldCount, then a tag and value for each field
 * that differs from its reset default.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Binder;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class BouncingSprite extends StaticSprite {
    /**
     * Velocity components as stored and serialized; motion uses the vector copied from them in
     * attachTo.
     */
    public float velocityX; 
    public float velocityY; 
    public boolean bounceX; 
    public boolean bounceY; 
    /**
     * Width of the fade band inside each bound, in world units, default 100; zero or less turns
     * fading off and leaves opacity at whatever value it already had.
     */
    public float margin; 

    /**
     * Reciprocal of margin, cached in attachTo so bindTiming multiplies instead of dividing; the
     * reset does not set it.
     */
    public float invMargin;
    public Vec2 velocity;

    public static BouncingSprite create() {
        return new BouncingSprite()
        	.resetBouncingFields();
    }

    public BouncingSprite() {
        velocity = Vec2.zero();
    }
    
    public final BouncingSprite resetBouncingFields() {
        super.resetFields();
        this.velocityX = 0f;
        this.velocityY = 0f;
        this.bounceX = false;
        this.bounceY = false;
        this.margin = 100f;
        return this;
    }

    @Override
    public void bindTiming(Timing context) {

        // Advances position by velocity times effective delta; e.g. velocity (50, 0) with a delta
        // of 0.02 moves it 1 unit in x.
        getWorldTransform().getMatrix().addScaled(this.velocity, context.getEffectiveDelta());

        // wrap around the world bounds
        if (getWorldTransform().getMatrix().x < getRoot().getScene().getCamera().getBounds().minX) {
            // Passing the low edge puts the sprite on the high edge; x then equals maxX, so the
            // next check does not send it back.
            getWorldTransform().getMatrix().x = getRoot().getScene().getCamera().getBounds().maxX;
        }
        
        if (getWorldTransform().getMatrix().x > getRoot().getScene().getCamera().getBounds().maxX) {
            getWorldTransform().getMatrix().x = getRoot().getScene().getCamera().getBounds().minX;
        }
        
        if (getWorldTransform().getMatrix().y < getRoot().getScene().getCamera().getBounds().minY) {
            getWorldTransform().getMatrix().y = getRoot().getScene().getCamera().getBounds().maxY;
        }

        if (getWorldTransform().getMatrix().y > getRoot().getScene().getCamera().getBounds().maxY) {
            getWorldTransform().getMatrix().y = getRoot().getScene().getCamera().getBounds().minY;
        }

        // fade out within the margin near the bounds
        if (this.margin > 0f) {
            // Opacity restarts at full each tick so factors from earlier ticks do not pile up.
            opacity = 1f;

            if (this.bounceX) {
                if (getWorldTransform().getMatrix().x < (getRoot().getScene().getCamera().getBounds().minX + this.margin)) {
                    // Linear ramp from 1 at minX + margin down to 0 at minX; e.g. minX 0, margin
                    // 100, x 25 gives 1 - 75 * 0.01 = 0.25.
                    opacity *= 1f - ((getRoot().getScene().getCamera().getBounds().minX + this.margin) - getWorldTransform().getMatrix().x) * this.invMargin;
                } else if (getWorldTransform().getMatrix().x > (getRoot().getScene().getCamera().getBounds().maxX - this.margin)) {
                    // Same ramp at the high edge: maxX 1000, margin 100, x 950 gives 1 + (900 -
                    // 950) * 0.01 = 0.5.
                    opacity *= 1f + ((getRoot().getScene().getCamera().getBounds().maxX - this.margin) - getWorldTransform().getMatrix().x) * this.invMargin;
                }
            }

            if (this.bounceY) {
                if (getWorldTransform().getMatrix().y < (getRoot().getScene().getCamera().getBounds().minY + this.margin)) {
                    // The y factor multiplies the x factor, so a corner fades by their product,
                    // e.g. 0.5 * 0.5 = 0.25.
                    opacity *= 1f - ((getRoot().getScene().getCamera().getBounds().minY + this.margin) - getWorldTransform().getMatrix().y) * this.invMargin;
                } else if (getWorldTransform().getMatrix().y > (getRoot().getScene().getCamera().getBounds().maxY - this.margin)) {
                    opacity *= 1f + ((getRoot().getScene().getCamera().getBounds().maxY - this.margin) - getWorldTransform().getMatrix().y) * this.invMargin;
                }
            }
        }

        markDirty(true);

        super.bindTiming(context);


    }

    @Override
    public void attachTo(GameScene scene, SceneNode root) {
        this.animator = Binder.create(this);
        // invMargin is computed only for a positive margin; bindTiming reads it only under the
        // same test.
        if (this.margin > 0f) {
            this.invMargin = 1f / this.margin;
        }
        velocity.set(velocityX, velocityY);
        super.attachTo(scene, root);
    }

    @Override
    public void readField(Reader reader, short field) {
        // Each known tag reads one field; any other tag goes to StaticSprite and on up the chain.
        switch (field) {
            case -4731: {
                this.velocityX = reader.readFloat();
                break;
            }
            case -21996: {
                this.velocityY = reader.readFloat();
                break;
            }
            case 1942: {
                this.bounceX = reader.readBool();
                break;
            }
            case -29000: {
                this.bounceY = reader.readBool();
                break;
            }
            case -1246: {
                this.margin = reader.readFloat();
                break;
            }
            default: {
                super.readField(reader, field);
                break;
            }
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // Class marker, then the count from fieldCount, which must equal the number of tags
        // writeFields emits.
        writer.writeInt(-254836864);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.velocityX != 0f) {
            writer.writeTag((short) -4731);
            writer.writeFloat(this.velocityX);
        }
        if (this.velocityY != 0f) {
            writer.writeTag((short) -21996);
            writer.writeFloat(this.velocityY);
        }
        if (this.bounceX) {
            writer.writeTag((short) 1942);
            writer.writeBool(this.bounceX);
        }
        if (this.bounceY) {
            writer.writeTag((short) -29000);
            writer.writeBool(this.bounceY);
        }
        if (this.margin != 100f) {
            writer.writeTag((short) -1246);
            writer.writeFloat(this.margin);
        }
    }

    @Override
    public boolean isKindOf(int delayTag) {
        if (delayTag == 28) {
            return true;
        }
        return super.isKindOf(delayTag);
    }

    @Override
    public int getClassId() {
        return 28;
    }

    @Override
    public int fieldCount() {
        // Tests the same conditions as writeFields; changing a default in one but not the other
        // makes the header count disagree with the tags written.
        int fields = super.fieldCount();
        if (this.velocityX != 0f) {
            fields++;
        }
        if (this.velocityY != 0f) {
            fields++;
        }
        if (this.bounceX) {
            fields++;
        }
        if (this.bounceY) {
            fields++;
        }
        if (this.margin != 100f) {
            fields++;
        }
        return fields;
    }

}
