/*
 * A scene entity that drives a looping PathEmitter of particles along points taken from its rect
 * children. attachTo builds the emitter from the loaded data at spriteIndex and copies the tuning
 * fields into it. detach feeds each qualifying child's rect to the emitter and derives the extent
 * used for the outline and the bounds. bindTiming advances the emitter, and onDetach renders it
 * with an alpha taken from the timeline. The emitter is null until attachTo has run, and each
 * later use checks for that; tuning fields are serialized only when they differ from initDefaults.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Timing;
import com.teltatra.draw.Impulses;
import com.teltatra.particles.PathEmitter;
import com.teltatra.particles.Rect;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class PathEmitterNode extends Cycle {

    public int spriteIndex;
    public int particleCount;
    public float emitRate;
    public float pathSpeed;
    public float offsetX;
    public float offsetY;
    public boolean running;
    public float baseOffset;
    public float jitter;
    public PathEmitter emitter;
    /**
     * Half the side of the square outline and the radius of the bounds. It stays 0 until detach
     * has run with an emitter present, since initDefaults does not set it.
     */
    public float extent;
    /**
     * Output buffer that onDetach writes the camera-space position into on each draw.
     */
    public Vec2 position = Vec2.zero();

    public static PathEmitterNode create() {
        return new PathEmitterNode().initDefaults();
    }

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    public final PathEmitterNode initDefaults() {
        initCycle();
        spriteIndex = 0;
        particleCount = 16;
        emitRate = 1f;
        pathSpeed = 1f;
        offsetX = 0f;
        offsetY = 0f;
        running = true;
        baseOffset = 1f;
        jitter = 0.1f;
        return this;
    }

    @Override
    public void bindTiming(Timing timing) {
        // The emitter advances only when it exists, running is set, and the timeline matches this
        // entity's mark.
        if (emitter != null && running &&
                getRoot().getScene().getTimeline().isActive(endMark)) {
            emitter.advance(timing.getEffectiveDelta());
        }
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // The particle count is taken here, at creation. setActive later re-runs setup with the
        // emitter's own count, not with particleCount.
        emitter = PathEmitter.create(scene.getListener().findLoadedData(spriteIndex),
                particleCount);
        emitter.emitRate = emitRate;
        emitter.pathSpeed = pathSpeed;
        // Looping is always switched on and is not a saved field.
        emitter.loop = true;
        emitter.baseOffset = baseOffset;
        emitter.jitter = jitter;
        animator = AimResolver.create(this);
        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        if (active && emitter != null) {
            // Re-runs setup with the texture and count the emitter already holds, each time the
            // node becomes active. Deactivation leaves the emitter as it is.
            emitter.setup(emitter.texture, emitter.count);
        }
        super.setActive(scene, active);
    }

    @Override
    public void onAttach(Camera camera) {
        QuadRenderer.setAlpha(1f);
        QuadRenderer.setColor(32512);
        Vec2 pos = camera.transformed(localTransform.getMatrix());
        // Draws a square outline with a side of twice the extent, scaled by the camera's draw
        // scale and turned by the local rotation.
        Impulses.drawRotatedRect(pos, extent * 2 * camera.getDrawScale(),
                extent * 2 * camera.getDrawScale(), localTransform.rotation);
        super.onAttach(camera);
    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w) {
        w.writeInt(1949340354);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        if (emitter != null) {
            // Collect the rect children into the emitter and measure their reach.
            float maxRight = 0f;
            float maxTop = 0f;
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Only children reporting kind 51 are collected, and they are cast to
                    // SizedRect for their bounds.
                    if (children[i].isKindOf(51)) {
                        Rect mr = ((SizedRect)children[i]).bounds();
                        emitter.addPoint(mr);
                        // Reach on each axis is the absolute origin plus the size. A rect with
                        // origin (-10, 5) and size (20, 30) gives right 30 and top 35.
                        float right = MathUtil.absFloat(mr.originX) + mr.sizeX;
                        float top = MathUtil.absFloat(mr.originY) + mr.sizeY;
                        if (maxRight < right) {
                            maxRight = right;
                        }
                        if (maxTop < top) {
                            maxTop = top;
                        }
                    }
                }
            }
            float dx = offsetX + maxRight;
            float dy = offsetY + maxTop;
            // With offsets 0 and the rect above, extent is sqrt(30*30 + 35*35), about 46.1.
            // Because the maxima start at 0, a node with no rect children gets an extent equal to
            // the length of (offsetX, offsetY).
            extent = MathUtil.sqrtFloat(dx * dx + dy * dy);
        }
        markDirty(true);
        super.detach(scene, parent);
    }

    @Override
    public void onDetach(Camera camera) {
        float a = 1f;
        ActorState timeline = getRoot().getScene().getTimeline();
        // A mark of -1 draws every frame at full alpha. Otherwise the node draws while its mark is
        // current or, during a blend, while it is the previous mark.
        if (endMark == -1 || endMark == timeline.getCurrentIndex() ||
                endMark == timeline.getPreviousIndex() && timeline.isBlending()) {
            if (endMark >= 0) {
                if (endMark == timeline.getCurrentIndex()) {
                    // With a blend weight of 0.25, the current mark draws at alpha 0.25 and the
                    // previous mark at 0.75, so the two cross-fade.
                    a *= timeline.getWeight();
                } else if (endMark == timeline.getPreviousIndex()) {
                    a *= (1f - timeline.getWeight());
                }
            }
            if (emitter != null) {
                camera.transformInto(localTransform.getMatrix(), position);
                float ps = localTransform.scale * camera.getDrawScale();
                emitter.render(position.x, position.y, ps, localTransform.rotation,
                        a);
            }
        }
    }

    @Override
    public void writeFields(Writer w) {
        super.writeFields(w);
        if (spriteIndex != 0) {
            w.writeTag((short) -894);
            w.writeInt(spriteIndex);
        }
        if (particleCount != 16) {
            w.writeTag((short) 12158);
            w.writeInt(particleCount);
        }
        if (emitRate != 1f) {
            w.writeTag((short)7957);
            w.writeFloat(emitRate);
        }
        if (pathSpeed != 1f) {
            w.writeTag((short)9995);
            w.writeFloat(pathSpeed);
        }
        if (offsetX != 0f) {
            w.writeTag((short) -29043);
            w.writeFloat(offsetX);
        }
        if (offsetY != 0f) {
            w.writeTag((short) 18913);
            w.writeFloat(offsetY);
        }
        if (running != true) {
            w.writeTag((short) 20591);
            w.writeBool(running);
        }
        if (baseOffset != 1f) {
            w.writeTag((short) -13714);
            w.writeFloat(baseOffset);
        }
        if (jitter != 0.1f) {
            w.writeTag((short)6166);
            w.writeFloat(jitter);
        }
    }

    @Override
    public void readField(Reader r, short fieldId) {
        switch (fieldId) {
            case -894:
                spriteIndex = r.readInt();
                break;
            case 12158:
                particleCount = r.readInt();
                break;
            case 7957:
                emitRate = r.readFloat();
                break;
            case 9995:
                pathSpeed = r.readFloat();
                break;
            case -29043:
                offsetX = r.readFloat();
                break;
            case 18913:
                offsetY = r.readFloat();
                break;
            case 20591:
                running = r.readBool();
                break;
            case -13714:
                baseOffset = r.readFloat();
                break;
            case 6166:
                jitter = r.readFloat();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public void onDestroy(GameScene scene) {
        // Releases the same loaded data that attachTo fetched for spriteIndex, so both calls
        // resolve the same entry only if spriteIndex is unchanged in between.
        scene.getListener().releaseData(scene.getListener().findLoadedData(spriteIndex));
        super.onDestroy(scene);
    }

    @Override
    public boolean isKindOf(int fieldId) {
        if (fieldId == 43) {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId() {
        return 43;
    }

    @Override
    public void disable() {
        // Bounds are a circle of radius extent around the local transform's position.
        getBounds().setAroundPoint(localTransform.getMatrix(), extent);
    }

    @Override
    public int fieldCount() {
        int n = super.fieldCount();
        // Each test mirrors one in writeFields, so the count written by writeHeader equals the
        // number of tagged fields that follow.
        if (spriteIndex != 0) {
            n++;
        }
        if (particleCount != 16) {
            n++;
        }
        if (emitRate != 1f) {
            n++;
        }
        if (pathSpeed != 1f) {
            n++;
        }
        if (offsetX != 0f) {
            n++;
        }
        if (offsetY != 0f) {
            n++;
        }
        if (running != true) {
            n++;
        }
        if (baseOffset != 1f) {
            n++;
        }
        if (jitter != 0.1f) {
            n++;
        }
        return n;
    }

}
