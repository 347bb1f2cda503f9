/*
 * Draws one sprite image at the node's transform and supplies its bounds and debug outline.
 * attachTo retains the sprite and derives halfExtent from width and height. onDetach then draws
 * with an alpha built from opacity and the timeline blend, and disable uses halfExtent for the
 * bounds. Subclasses such as BouncingSprite extend both the field reset and the tagged
 * serialization, whose writeFields and fieldCount skip fields left at their defaults.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class StaticSprite extends Cycle {

    public float width;

    public float height;

    public int spriteId;

    public boolean flipped;

    public boolean mirrored;

    /**
     * Reused on each draw as the target of camera.transformInto, which fills it with the screen
     * position.
     */
    public Vec2 offset;

    /**
     * Draw alpha before timeline fading; the constructor sets it to 1 but resetFields does not,
     * and BouncingSprite rewrites it each tick.
     */
    public float opacity;

    /**
     * Half the diagonal of width by height, set in attachTo.
     */
    public float halfExtent;

    public static StaticSprite create() {
        return new StaticSprite().resetFields();
    }

    public StaticSprite() {
        offset = Vec2.zero();
        opacity = 1f;
    }

    @Override
    public boolean isBlocking() {
        return this.visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    public final StaticSprite resetFields() {
        this.initCycle();
        this.width = 16f;
        this.height = 16f;
        // -1 means no sprite set and is not serialized; onDetach skips drawing for it, as for 0.
        this.spriteId = -1;
        this.flipped = false;
        this.mirrored = false;
        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode root) {
        SpriteRenderer.retainById(spriteId);
        // E.g. a 16 by 16 sprite gives sqrt(512) / 2 ≈ 11.31, a circle that contains the sprite at
        // any rotation.
        halfExtent = MathUtil.sqrtFloat(width * width + height * height) / 2f;
        super.attachTo(scene, root);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (active) {
            SpriteRenderer.releaseById(spriteId);
        }
        super.setActive(scene, active);
    }

    @Override
    public void mirror(SceneNode camera) {
        // Each call toggles flipped, so mirroring twice restores it.
        flipped = !flipped;
        super.mirror(camera);
    }

    @Override
    public void onAttach(Camera camera) {
        QuadRenderer.setAlpha(1f);
        QuadRenderer.setColor(0x7F00);
        // The outline square has side 2 * halfExtent, the full diagonal, is rotated with the node
        // and scaled by the camera's draw scale, and is drawn before the base onAttach.
        Impulses.drawRotatedRect(camera.transformed((localTransform.getMatrix())), 
                (halfExtent * 2f) * camera.getDrawScale(), 
                (halfExtent * 2f) * camera.getDrawScale(),
                localTransform.rotation);
        super.onAttach(camera);
    }

    @Override
    public void onDetach(Camera camera) {
        ActorState p = getRoot().getScene().getTimeline();
        // Draws only with positive opacity and when the end mark is -1, is the timeline's current
        // index, or is the previous index while blending.
        if (( opacity > 0f ) &&
                (( endMark == -1 ) || (endMark == p.getCurrentIndex()) || ((endMark == p.getPreviousIndex()) 
                && p.isBlending()))) {
            // fade by the timeline blend while bound to its start or stop mark
            float alpha = opacity;
            if (endMark >= 0) {
                if (endMark == p.getCurrentIndex()) {
                    // E.g. opacity 0.8 and weight 0.25 give 0.2 on the current mark and 0.8 * 0.75
                    // = 0.6 on the previous one; with mark -1 opacity is used unchanged.
                    alpha *= p.getWeight();
                } else if (endMark == p.getPreviousIndex()) {
                    alpha *= 1f - p.getWeight();
                }
            }

            if (spriteId != 0 && spriteId != -1) {
                camera.transformInto(localTransform.getMatrix(), offset);
                // Node scale times camera draw scale, used for both axes.
                float scale = this.localTransform.scale * camera.getDrawScale();
                // The image flips when exactly one of flipped and mirrored is set, and a mirrored
                // sprite gets 0.5 added to its rotation.
                SpriteRenderer.draw(spriteId, 
                        offset.x, offset.y, 
                        flipped ^ mirrored, localTransform.rotation + (mirrored ? 0.5f : 0f), alpha, scale, scale);
            }
        }
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 10224: {
                this.width = reader.readFloat();
                break;
            }
            case 4824: {
                this.height = reader.readFloat();
                break;
            }
            case -455: {
                this.spriteId = reader.readInt();
                break;
            }
            case -7220: {
                this.flipped = reader.readBool();
                break;
            }
            case 9376: {
                this.mirrored = reader.readBool();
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
        writer.writeInt(-2044348755);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public boolean applyFlag(boolean mirrored) {
        return flipped;
    }

    @Override
    public void detach(GameScene scene, SceneNode root) {
        super.detach(scene, root);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (this.width != 16f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(this.width);
        }
        if (this.height != 16f) {
            writer.writeTag((short) 4824);
            writer.writeFloat(this.height);
        }
        if (this.spriteId != -1) {
            writer.writeTag((short) -455);
            writer.writeInt(this.spriteId);
        }
        if (this.flipped) {
            writer.writeTag((short) -7220);
            writer.writeBool(this.flipped);
        }
        if (this.mirrored) {
            writer.writeTag((short) 9376);
            writer.writeBool(this.mirrored);
        }
    }

    @Override
    public boolean isKindOf(int delayTag) {
        if (delayTag == 15) {
            return true;
        }
        return super.isKindOf(delayTag);
    }

    @Override
    public int getClassId() {
        return 15;
    }


    @Override
    public void disable() {
        // Bounds radius is halfExtent times the node's scale, e.g. 11.31 at scale 2 gives 22.63.
        this.getBounds().setAroundPoint(localTransform.getMatrix(), halfExtent * localTransform.scale);
    }

    @Override
    public int fieldCount() {
        // Uses the same defaults as writeFields; changing one without the other breaks the count
        // writeHeader writes.
        int fields = super.fieldCount();
        if (this.width != 16f) {
            fields++;
        }
        if (this.height != 16f) {
            fields++;
        }
        if (this.spriteId != -1) {
            fields++;
        }
        if (this.flipped) {
            fields++;
        }
        if (this.mirrored) {
            fields++;
        }
        return fields;
    }

}
