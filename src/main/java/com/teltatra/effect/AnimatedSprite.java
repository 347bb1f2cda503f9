/*
 * Draws an item that cross-fades between layered effects as the scene timeline moves between
 * indexed frames, and reads and writes its frames, layers, layer and renderOrder as tagged fields.
 * updateBounds must run once both arrays are set. It derives multiFrame and hasLayers, picks or
 * allocates baseFrame, unions hit boxes for ids 0 to 2, and resets lastKey and progress. draw
 * calls updateFrames, which repeats the frame and layer lookups only when the transition count
 * changes and re-blends baseFrame only when the time changes. prepare, setMirrored and applyFilter
 * pass through to each layer.
 */
package com.teltatra.effect;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.scene.actor.Camera;

public class AnimatedSprite extends GridItem {
    /**
     * startIndex and endIndex index layers for the previous and current timeline frame, -1 when
     * none matches. lastKey holds the transition count last handled, and -1 forces a new lookup.
     * renderOrder is also what getDuration returns.
     */
    public int startIndex, endIndex, layer, lastKey = -1, renderOrder;
    /**
     * Timeline time last applied to baseFrame. -1 forces the next updateFrames to re-blend, and
     * draw treats exactly 0 and exactly 1 as the two ends of a cross-fade.
     */
    public float progress;
    /**
     * multiFrame and hasLayers are derived by updateFlags and are not serialized; dirty is set by
     * updateBounds.
     */
    public boolean multiFrame, hasLayers, dirty;
    /**
     * Filled by draw from the camera transform of baseFrame's matrix and reused on every call.
     */
    public Vec2 offset = Vec2.zero();
    public TimedEffect[] frames;
    /**
     * With a single frame, baseFrame is frames[0] itself, so a TimedEffect is a Transform. With
     * several frames it is a fresh Transform that is lerped on each time step.
     */
    public Transform baseFrame, blendFrame;
    public TimedEffect frameA, frameB;
    public EffectBase[] layers;

    public static AnimatedSprite create() {
        return new AnimatedSprite().resetSprite();
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    public final boolean isComplex() {
        return multiFrame | hasLayers;
    }

    /**
     * Requires non-null frames and layers, each with at least one element. hasLayers is false only
     * for a single layer whose frameIndex is -1, which then serves every frame.
     */
    public final boolean updateFlags() {
        multiFrame = frames.length > 1;
        hasLayers = layers.length > 1 || layers[0].frameIndex != -1;

        return multiFrame || hasLayers;
    }

    /**
     * Clears layer, renderOrder and both arrays after the inherited reset, so any of these fields
     * missing from a later read keeps its default.
     */
    public final AnimatedSprite resetSprite() {
        reset();
        layer = 0;
        frames = null;
        layers = null;
        renderOrder = 0;
        return this;
    }

    /**
     * Each layer's prepare runs only when updateBounds found a composite layer.
     */
    public void prepare(Timing timing) {
        if(dirty && layers != null) {
            for(int i = 0; i < layers.length; ++i) {
                layers[i].prepare(timing);
            }
        }
    }

    public void draw(Camera camera, GameScene scene) {
        // Because && binds tighter than ||, updateFrames runs when a complex sprite's transition
        // count changed, or, for any sprite, whenever the timeline time differs from progress.
        if (isComplex() && scene.getTimeline().getTransitions() != lastKey || scene.getTimeline().getTime() != progress) {
            updateFrames(scene);
        }

        camera.transformInto(baseFrame.getMatrix(), offset);

        if (hasLayers) {
            // At exactly 0 only the start layer is shown at full alpha, and at exactly 1 only the
            // end layer. The end layer takes frameB's looping and reversed flags when frameB is
            // set, and frameA's otherwise.
            if (progress == 0.0f && startIndex >= 0) {
                layers[startIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), 1.0f, frameA.looping, frameA.reversed);
            }
            else if (progress == 1.0f && endIndex >= 0) {
                if (frameB == null && frameA != null) {
                    layers[endIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), 1.0f, frameA.looping, frameA.reversed);
                }
                else if (frameB != null) {
                    layers[endIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), 1.0f, frameB.looping, frameB.reversed);
                }
            }
            else {
                if (startIndex >= 0) {
                    // The start layer fades out over the second half. Progress 0.25 gives 1.5,
                    // clamped to 1, and 0.75 gives 0.5.
                    float blend = 2.0f - progress * 2.0f;

                    if (blend > 1.0f) {
                        blend = 1.0f;
                    }

                    layers[startIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), blend, frameA.looping, frameA.reversed);
                }

                if (endIndex >= 0) {
                    // The end layer fades in over the first half. Progress 0.25 gives 0.5 and 0.75
                    // gives 1.5, clamped to 1; at 0 the layer is skipped.
                    float blend = progress * 2.0f;

                    if (blend > 1.0f) {
                        blend = 1.0f;
                    }

                    if (blend > 0.0f) {
                        if (frameB == null) {
                            layers[endIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), blend, frameA.looping, frameA.reversed);
                        }
                        else {
                            layers[endIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), blend, frameB.looping, frameB.reversed);
                        }
                    }
                }
            }
        }
        else {
            // Without layers, findLayerIndex(-1) returns 0, so endIndex is 0 and the single layer
            // is drawn at full alpha with frameA's flags.
            layers[endIndex].drawAt(offset, baseFrame.rotation, baseFrame.scale * camera.getDrawScale(), 1.0f, frameA.looping, frameA.reversed);
        }
    }

    /**
     * Each layer updates its own bounds first, so the hit boxes read below come from current layer
     * state.
     */
    public final void updateBounds(GameScene scene) {
        if (layers != null) {
            for (int i = 0; i < layers.length; ++i) {
                layers[i].updateBounds(scene);
            }
        }

        TimedEffect frame;
        int index;
        Box result = null;

        updateFlags();

        // A single frame is used directly. Several frames need their own baseFrame and blendFrame,
        // and setting lastKey and progress to -1 makes the next updateFrames look everything up
        // and blend afresh.
        if (!multiFrame) {
            baseFrame = frames[0];
            frameA = frames[0];
        } else {
            baseFrame = Transform.create();
            blendFrame = Transform.create();
            lastKey = -1;
            progress = -1.0f;
        }

        // Ids 0, 1 and 2 are tried. Each matching layer's hit box is scaled by its frame's scale,
        // moved by that frame's matrix and unioned into result.
        if (multiFrame && hasLayers) {
            for (int i = 0; i < 3; ++i) {
                frame = findFrame(i);

                if ((index = findLayerIndex(i)) >= 0 && frame != null) {
                    Box bounds = layers[index].getHitBounds();

                    bounds.scale(frame.scale);
                    bounds.translateBy(frame.getMatrix());

                    if (result != null) {
                        result.union(bounds);
                    } else {
                        result = bounds;
                    }
                }
            }
        } else if (!multiFrame && hasLayers) {
            // One frame places the layer found for each id from 0 to 2.
            frame = frames[0];

            if (frame != null) {
                for (int i = 0; i < 3; ++i) {
                    if ((index = findLayerIndex(i)) >= 0) {
                        Box bounds = layers[index].getHitBounds();

                        bounds.scale(frame.scale);
                        bounds.translateBy(frame.getMatrix());

                        if (result != null) {
                            result.union(bounds);
                        } else {
                            result = bounds;
                        }
                    }
                }
            }
        } else if (multiFrame && !hasLayers) {
            // One layer is placed by each frame found for ids 0 to 2, so the box covers every
            // pose.
            if ((index = findLayerIndex(-1)) >= 0) {
                for (int i = 0; i < 3; ++i) {
                    frame = findFrame(i);

                    if (frame != null) {
                        Box bounds = layers[index].getHitBounds();

                        bounds.scale(frame.scale);
                        bounds.translateBy(frame.getMatrix());

                        if (result != null) {
                            result.union(bounds);
                        } else {
                            result = bounds;
                        }
                    }
                }
            }
        } else {
            // One frame and one layer, both looked up with -1, give the box directly.
            frame = findFrame(-1);

            if ((index = findLayerIndex(-1)) >= 0 && frame != null) {
                result = layers[index].getHitBounds();
                result.scale(frame.scale);
                result.translateBy(frame.getMatrix());
            }
        }

        getBounds().set(result);
        // dirty becomes true if any layer is composite, and that is what lets prepare run.
        dirty = false;

        for (int i = 0; i < layers.length; ++i) {
            dirty |= layers[i].isComposite();
        }

        // Passes the manager's endMarker to refresh; ResourceRef.render queries the same endMarker
        // when it collects sprites.
        refresh(scene.getManager().endMarker, true);
    }

    @Override
    public void readField(Reader reader, short fieldId) {
        // The tags match those in writeFields. An array length of -1 reads as null; otherwise that
        // many objects are read in order and cast, so a stream object of another type throws
        // ClassCastException.
        switch (fieldId) {
            case -15463:
                renderOrder = reader.readInt();
                break;
            case -2556: {
                int length = reader.readInt();
                if (length == -1) {
                    frames = null;
                } else {
                    frames = new TimedEffect[length];
                    for (int i = 0; i < frames.length; ) {
                        frames[i] = (TimedEffect) reader.readObject();
                        i++;
                    }
                }
                break;
            }
            case 16045: {
                int length = reader.readInt();
                if (length == -1) {
                    layers = null;
                } else {
                    layers = new EffectBase[length];
                    for (int i = 0; i < layers.length; ) {
                        layers[i] = (EffectBase) reader.readObject();
                        i++;
                    }
                }
                break;
            }
            // ResourceRef uses this same tag for its own layer field.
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
        // The header is the class constant followed by the field count, which must equal the
        // number of tags writeFields emits.
        writer.writeInt(-1223359871);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    public final void setMirrored(boolean mirrored) {
        int i;
        if (layers != null) {
            for (i = 0; i < layers.length; ++i) {
                layers[i].setMirrored(mirrored);
            }
        }
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Each field is written only when it differs from its resetSprite default, and fieldCount
        // tests the same conditions. A null array is left out rather than written with length -1.
        if(layer != 0) {
            writer.writeTag((short)30418);
            writer.writeInt(layer);
        }
        if(frames != null) {
            writer.writeTag((short)-2556);
            writer.writeInt(frames.length);
            for(int i = 0; i < frames.length; ++i) {
                writer.writeObject(frames[i]);
            }
        }
        if(layers != null) {
            writer.writeTag((short)16045);
            writer.writeInt(layers.length);
            for(int i = 0; i < layers.length; ++i) {
                writer.writeObject(layers[i]);
            }
        }
        if(renderOrder != 0) {
            writer.writeTag((short)-15463);
            writer.writeInt(renderOrder);
        }
    }

    public final void applyFilter(GameScene scene) {
        if (layers != null) {
            for (int i = 0; i < layers.length; ++i) {
                layers[i].applyFilter(scene);
            }
        }
    }

    @Override
    public boolean isKindOf(int field) {
        switch (field) {
            // Kind 3 is this class's getClassId, so ResourceRef's sprite query with 0x3 matches
            // it; other kinds are checked by GridItem.
            case 0x3:
                return true;
            default:
                return super.isKindOf(field);
        }
    }

    public final void updateFrames(GameScene scene) {
        // Lookups run once per transition: frameA from the previous index and frameB from the
        // current one. When one is missing the other stands in before blendFrame.setBetween.
        if (lastKey != scene.getTimeline().getTransitions()) {
            if (multiFrame) {
                frameA = findFrame(scene.getTimeline().getPreviousIndex());
                frameB = findFrame(scene.getTimeline().getCurrentIndex());

                if (frameB == null) {
                    frameB = frameA;
                } else if (frameA == null) {
                    frameA = frameB;
                }

                blendFrame.setBetween(frameA, frameB);
            }

            // Layer indices follow the same previous and current ids. Without layers, the single
            // layer at index 0 is used.
            if (hasLayers) {
                startIndex = findLayerIndex(scene.getTimeline().getPreviousIndex());
                endIndex = findLayerIndex(scene.getTimeline().getCurrentIndex());
            }
            else {
                endIndex = findLayerIndex(-1);
            }

            lastKey = scene.getTimeline().getTransitions();
            // Setting progress to -1 forces the time step below to run after each transition.
            progress = -1.0f;
        }

        // baseFrame is lerped from frameA toward blendFrame by the timeline weight, and progress
        // records the time, so the blend runs again only when the time changes.
        if (progress != scene.getTimeline().getTime()) {
            if (multiFrame) {
                baseFrame.lerp(frameA, blendFrame, scene.getTimeline().getWeight());
            }
            progress = scene.getTimeline().getTime();
        }
    }

    /**
     * Otherwise returns the first layer whose frameIndex equals layerId, or -1 when none does or
     * layers is null. A non-null array must not be empty.
     */
    public final int findLayerIndex(int layerId) {
        int i;

        if (layers != null) {
            if (layers[0].frameIndex == -1) { // a first layer without a frame index serves every frame
                return 0;
            }

            for (i = 0; i < layers.length; ++i) {
                if (layers[i].frameIndex == layerId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Same rule as findLayerIndex, matching on TimedEffect.index; returns null when nothing
     * matches.
     */
    public final TimedEffect findFrame(int frmId) {
        int i;

        if (frames != null) {
            if (frames[0].index == -1) { // a first frame without an index serves every frame id
                return frames[0];
            }

            for (i = 0; i < frames.length; ++i) {
                if (frames[i].index == frmId) {
                    return frames[i];
                }
            }
        }

        return null;
    }

    @Override
    public int getDuration() {
        return renderOrder;
    }

    @Override
    public int getClassId() {
        return 3;
    }

    @Override
    public int fieldCount() {
        // Counts exactly the fields writeFields emits, so the two must change together.
        int count = super.fieldCount();
        if (layer != 0) {
            ++count;
        }
        if (frames != null) {
            ++count;
        }
        if (layers != null) {
            ++count;
        }
        if (renderOrder != 0) {
            ++count;
        }
        return count;
    }
}
