/*
 * Draws an emitter at this node's projected screen position when its parent answers isKindOf(13),
 * using values copied from that parent. detach copies the animator, hit shape and friction rate
 * out of the parent, and onDetach later projects the local transform through the camera and draws
 * with them, so detach must have run first. Only layer3 is serialized, and only when it differs
 * from -1.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.animation.frame.PlaybackCursor;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Scene node that draws an emitter at its own projected position, taking emitter, material and
 * scale from a parent that answers isKindOf(13).
 */
public class ParticleEmitter extends SceneNode
{
    public EventAnimationPlayer emitter;
    public PlaybackCursor material;
    public int layer3;
    public float scale;
    /**
     * Reused output buffer for the camera projection, overwritten on each draw.
     */
    public Vec2 position = Vec2.zero();

    public static ParticleEmitter create() {
        return new ParticleEmitter().init();
    }

    @Override
    public boolean isBlocking () {
        return visible;
    }

    public final ParticleEmitter init() {
        clearNode();
        // -1 is the default that writeFields and fieldCount leave out.
        layer3 = -1;
        return this;
    }
    
    @Override
    public void attachTo(final GameScene scene, final SceneNode parent) {

        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active)
    {
        super.setActive(scene, active);
    }

    /**
     * The copies happen before the base detach, so they read the parent's state as it is at that
     * moment; with any other parent the fields keep their earlier values.
     */
    @Override
    public void detach(final GameScene scene, final SceneNode parent) {
        if (parent.isKindOf(13)) {
            ControlNode controller = (ControlNode) parent;
            emitter = controller.getAnimator();
            material = controller.getHitShape();
            scale = controller.getFrictionRate();
        }

        super.detach(scene, parent);
    }

    @Override
    public void onDetach(Camera camera) {
        if (parent.isKindOf(13))
        {
            camera.transformInto(localTransform.getMatrix(), position);
            ControlNode controller = (ControlNode) parent;
            // The draw scale multiplies the copied scale by the camera's draw scale, so a scale of
            // 2 at camera scale 0.5 draws at 1, and the facing comes from the parent.
            emitter.drawFromCursor(material, layer3, position.x, position.y, scale * camera.getDrawScale(), 1, 0, controller.isFacingRight());
        }
        
        super.onDetach(camera);
    }

    @Override
    public void writeFields(final Writer writer) {
        super.writeFields(writer);
        if (layer3 != -1)
        {
            writer.writeTag((short) 3803);
            writer.writeInt(layer3);
        }
    }

    @Override
    public boolean isKindOf(final int typeID) {
        return typeID == 47 ? true : super.isKindOf(typeID);
    }

    @Override
    public int getClassId() {
        return 47;
    }

    /**
     * Under a type-13 parent the bounds are taken from the parent's bounds instead of the base
     * behaviour.
     */
    @Override
    public void disable () {
        if (parent.isKindOf(13)) {
            getBounds().set(parent.getBounds());
        } else {
            super.disable();
        }
    }

    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        return layer3 != -1 ? fields + 1 : fields;
    }

    @Override
    public void readField(final Reader reader, final short fieldID) {
        switch (fieldID) {
            case 3803:
                layer3 = reader.readInt();
                break;
            default:
                super.readField(reader, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(final Writer writer) {
        writer.writeInt(1678950548);
        writer.writeInt(this.fieldCount());
        writeFields(writer);
    }

}
