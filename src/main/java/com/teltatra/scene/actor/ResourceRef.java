/*
 * Renders one scene layer. On alternate frames, render gathers the ids of items in the camera
 * bounds and in this layer's key range into two sorted batches, then prepares the sprite ones.
 * draw draws the sprites, calls onDetach on the fill items, and may add a full-size white overlay.
 * initBatches must run before render or draw, because both read the batches without null checks.
 * angle, wobble and layer are serialized as tagged fields.
 */
package com.teltatra.scene.actor;

import com.teltatra.pool.Counters;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.Registrar;
import com.teltatra.geom.Box;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.game.scene.GameScene;
import com.teltatra.effect.AnimatedSprite;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class ResourceRef extends Animation2 {
    public int layer;
    public float angle, wobble;
    public float outlineWidth;
    public Box bounds = Box.empty();
    /**
     * Both hold ids into GridItemRegistry.items; ids in spriteBatch are cast to AnimatedSprite.
     */
    public IntArrayPool spriteBatch, fillBatch;

    public static ResourceRef create() {
        return new ResourceRef().reset();
    }

    public final void initBatches() {
        spriteBatch = IntArrayPool.create();
        fillBatch = IntArrayPool.create();
    }

    public final Box getBounds() {
        return bounds;
    }

    public final void releaseBatches() {
        // Clears and drops both batches; getItemCount then reports 0 until initBatches runs again.
        spriteBatch.clear();
        fillBatch.clear();
        spriteBatch = null;
        fillBatch = null;
    }

    public final ResourceRef reset() {
        start();
        layer = 0;
        angle = 0.0f;
        wobble = 0.0f;
        return this;
    }

    public final int getItemCount() {
        return (fillBatch == null ? 0 : fillBatch.size()) + (spriteBatch == null ? 0 : spriteBatch.size());
    }

    public final void draw(Camera camera, GameScene scene) {
        if (camera != null) {
            // The camera takes this layer's angle. While the timeline blends, zoom moves away from
            // baseZoom by wobble times MathUtil.sinTurns of half the weight; otherwise the zoom is
            // left as it was.
            camera.setRotation(angle);

            float minZoom = camera.getBaseZoom();

            if (scene.getTimeline().isBlending()) {
                camera.setZoom(minZoom + MathUtil.sinTurns(scene.getTimeline().getWeight() * 0.5f) * wobble);
            }
        }

        int i;

        for (i = 0; i < spriteBatch.size(); ++i) {
            ((AnimatedSprite)GridItemRegistry.items[spriteBatch.get(i)]).draw(camera, scene);
        }

        for (i = 0; i < fillBatch.size(); ++i) {
            GridItemRegistry.items[fillBatch.get(i)].onDetach(camera);
        }

        // When outlineWidth is positive, a white rectangle from (0, 0) to (pendingCount,
        // pendingLimit) is drawn with outlineWidth as its alpha under destination factor 2, which
        // is then set to 6.
        if (outlineWidth > 0.0f) {
            Display2.getSrcFactor();
            Display2.getDstFactor();

            Display2.setDstFactor(2);
            QuadRenderer.setColor(0xFFFFFF);
            QuadRenderer.setAlpha(outlineWidth);
            QuadRenderer.drawRect(0.0f, 0.0f, Counters.pendingCount, Counters.pendingLimit);
            Display2.setDstFactor(6);
        }
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {
            case 3803:
                angle = reader.readFloat();
                break;
            case 18396:
                wobble = reader.readFloat();
                break;
            case 30418:
                layer = reader.readInt();
                break;
            default:
                super.readField(reader, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(373445167);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Fields are written only when they differ from their defaults, in step with fieldCount.
        if(layer != 0) {
            writer.writeTag((short)30418);
            writer.writeInt(layer);
        }
        if(angle != 0.0f) {
            writer.writeTag((short)3803);
            writer.writeFloat(angle);
        }
        if(wobble != 0.0f) {
            writer.writeTag((short)18396);
            writer.writeFloat(wobble);
        }
    }

    public final void render(GameScene scene) {
        // The visible items are gathered again only on every other frame.
        if((FrameTimer.frameCount & 1) != 0) {
            fillBatch.clear();
            spriteBatch.clear();

            if (scene.getCamera() != null) {
                // setRotation comes first because it recomputes drawWidth and drawHeight, which
                // getBounds reads.
                scene.getCamera().setRotation(angle);
                bounds.set(scene.getCamera().getBounds());
                // Keys run from layer << 24 to that plus 0x1000000, so layer 2 gives 0x2000000 to
                // 0x3000000. Sprites are queried on endMarker with kind 0x3, the kind
                // AnimatedSprite reports.
                scene.getManager().startMarker.addIdsKeyedPair(fillBatch, bounds, getDuration(), getDuration() + 0x1000000);
                scene.getManager().endMarker.addIdsKeyedTriple(spriteBatch, bounds, 0x3, getDuration(), getDuration() + 0x1000000);

                Registrar.sort(fillBatch);
                Registrar.sort(spriteBatch);
                // Only the sprites are prepared, using the scene clock, and each one's prepare
                // does nothing unless it is dirty.
                for (int i = 0; i < spriteBatch.size(); ++i) {
                    ((AnimatedSprite)GridItemRegistry.items[spriteBatch.get(i)]).prepare(scene.getClock());
                }
            }
        }
    }

    @Override
    public boolean isKindOf(int field) {
        switch (field) {
            case 0x1:
                return true;
            default:
                return super.isKindOf(field);
        }
    }

    @Override
    public int getDuration() {
        // Base key of this layer's range: layer 1 gives 0x1000000.
        return layer << 24;
    }

    @Override
    public int getClassId() {
        return 1;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        // Counts exactly the fields writeFields emits.
        if (layer != 0) {
            ++count;
        }
        if (angle != 0.0f) {
            ++count;
        }
        if (wobble != 0.0f) {
            ++count;
        }
        return count;
    }
}
