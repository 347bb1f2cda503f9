/*
 * Renders a particle system's live particles into a rectangular field. On attach it builds a
 * SpriteBrush from mode, width, height and cellSize, and it takes the first child with class id 52
 * as a hidden particle source. Each onDetach call weights the field by the scene timeline. When
 * the emitter's updateCount has changed, it restamps the brush from live particles, clipping and
 * edge-fading them, and then it draws the brush at the field's transform. onAttach outlines the
 * rectangle, and each field is serialized only when it differs from its initField default.
 */
package com.teltatra.game.entity;

import com.teltatra.draw.Impulses;
import com.teltatra.engine.core.base.fx.brush.SpriteBrush;
import com.teltatra.particle.ParticleEmitter;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class ParticleField extends Cycle {
    /**
     * Built in attachTo and cleared in setActive; onDetach draws only while it is non-null.
     */
    public SpriteBrush brush;
    public float width;
    public float height;
    /**
     * Passed to the brush, and subtracted from width and height to get the extent that particles
     * must stay within.
     */
    public float cellSize;
    public int mode;

    public boolean clipToBounds;
    public boolean fadeX, fadeY;
    /**
     * invRange caches 1 / fadeDistance and is set only on attach when fadeDistance is positive,
     * e.g. 20 gives 0.05.
     */
    public float fadeDistance, invRange;

    public ParticleSystem pathNode;
    /**
     * The emitter updateCount at the last stamp; when the count matches, restamping is skipped.
     */
    public int lastStamp;

    public Vec2 scratch = Vec2.zero();

    public static ParticleField create56() {
        return new ParticleField().initField();
    }

    @Override
    public boolean isBlocking() {
        return visible;
    }

    @Override
    public  boolean isSolid() {
        return true;
    }

    public final ParticleField initField() {
        super.initCycle();

        mode = 0;
        width = 200;
        height = 200;
        cellSize = 10;
        clipToBounds = true;
        fadeX = false;
        fadeY = false;
        fadeDistance = 20;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        if (fadeDistance > 0)
            invRange = 1.0f / fadeDistance;

        brush = SpriteBrush.create(mode, width, height, cellSize);

        // Compares the exact class id rather than isKindOf and stops at the first match, so only
        // one child feeds the field.
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                if (children[i].getClassId() == 52) {
                    pathNode = (ParticleSystem) children[i];
                    pathNode.setVisible(false);
                    break;
                }
            }
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void setActive(GameScene scene, boolean active) {
        // Without a brush, onDetach skips drawing until attachTo builds a new one.
        brush = null;

        super.setActive(scene, active);
    }

    @Override
    public void onAttach(Camera camera) {
        super.onAttach(camera);

        QuadRenderer.setAlpha(1);
        QuadRenderer.setColor(8323072);
        Impulses.drawRotatedRect(camera.transformed(localTransform.getMatrix()), width * camera.getDrawScale(), height * camera.getDrawScale(), localTransform.rotation);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        switch (fieldID) {
            case -455:
                mode = stream.readInt();
                break;

            case 10224:
                width = stream.readFloat();
                break;

            case 4824:
                height = stream.readFloat();
                break;

            case 14076:
                cellSize = stream.readFloat();
                break;

            case (short) 0XC799:
                clipToBounds = stream.readBool();
                break;

            case 29682:
                fadeX = stream.readBool();
                break;

            case (short) 0XD108:
                fadeY = stream.readBool();
                break;

            case 22077:
                fadeDistance = stream.readFloat();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(-1459491425);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void onDetach(Camera camera) {
        final ActorState timeline = getRoot().getScene().getTimeline();

        // Because && binds tighter than ||, this draws when endMark is -1, when it equals the
        // current index, or when it equals the previous index while the timeline is blending.
        if (endMark == -1 || endMark == timeline.getCurrentIndex() || endMark == timeline.getPreviousIndex() && timeline.isBlending()) {
            float scale = 1;

            // With endMark -1 the weight stays 1. At the current index it takes the timeline
            // weight, and at the previous index it takes the remainder, e.g. a weight of 0.3 gives
            // 0.3 or 0.7.
            if (endMark >= 0) {
                if (endMark == timeline.getCurrentIndex())
                    scale = timeline.getWeight();
                else if (endMark == timeline.getPreviousIndex())
                    scale = 1.0f - timeline.getWeight();
            }

            // A zero weight, a missing brush or a missing source skips both stamping and drawing.
            if (brush != null && pathNode != null && scale > 0) {
                ParticleEmitter emitter = pathNode.getCollision();

                if (emitter != null) {
                    // Restamps only when the emitter has advanced; otherwise the brush's existing
                    // contents are drawn again.
                    if (emitter.updateCount != lastStamp) {
                        lastStamp = emitter.updateCount;
                        brush.begin();

                        float x, y, halfSize;
                        // The position is the field's center, so left and top give its corner,
                        // e.g. x 100 with width 200 gives left 0.
                        float left = localTransform.getMatrix().x - (width * 0.5f);
                        float top = localTransform.getMatrix().y - (height * 0.5f);
                        // Particle extents are tested against width minus cellSize, e.g. 200 - 10
                        // gives 190.
                        float numX = width - cellSize;
                        float numY = height - cellSize;
                        float alpha;

                        if (emitter.particles != null && emitter.getActiveCount() > 0) {
                            for (int i = emitter.getFirstActive(); i <= emitter.getLastActive(); ++i) {
                                if (emitter.particles[i].alive) {
                                    x = emitter.particles[i].position.x - left;
                                    y = emitter.particles[i].position.y - top;
                                    halfSize = emitter.particles[i].size;

                                    // particles leaving the field are removed
                                    if (clipToBounds && (x - halfSize < 0 || x + halfSize > numX || y - halfSize < 0 || y + halfSize > numY)) {
                                        // A particle whose square of half-width size crosses 0 or
                                        // the usable extent on either axis is killed and not
                                        // stamped. With clipToBounds false, it is stamped wherever
                                        // it lies.
                                        emitter.kill(i);
                                        continue;
                                    }

                                    // Folding maps a value above 1 to 2 minus the value, e.g. 1.4
                                    // becomes 0.6.
                                    alpha = emitter.particles[i].alpha;

                                    // alpha values above 1 fold back down
                                    if (alpha > 1)
                                        alpha = 2.0f - alpha;

                                    // A non-positive fadeDistance turns fading off, which matches
                                    // attachTo setting invRange only for a positive distance.
                                    if (fadeDistance > 0) {
                                        if (fadeX) {
                                            // Near the left edge, alpha scales by the inset over
                                            // fadeDistance, e.g. an inset of 5 with fadeDistance
                                            // 20 gives 0.25. Because of the else-if, a particle
                                            // near both edges fades only from the left.
                                            if (x - halfSize < fadeDistance) {
                                                float mod = ((x - halfSize) * invRange);
                                                // !(mod > 0) clamps negative values, and NaN, to 0.
                                                if (!(mod > 0))
                                                    mod = 0;

                                                alpha *= mod;
                                            } else if (x + halfSize > numX - fadeDistance) {
                                                // Near the right edge the gap to numX is used the
                                                // same way, e.g. a gap of 10 gives 0.5.
                                                float mod = ((numX - (x + halfSize)) * invRange);
                                                if (!(mod > 0))
                                                    mod = 0;

                                                alpha *= mod;
                                            }

                                        }

                                        // The vertical fade repeats these rules for top and bottom
                                        // and multiplies into the same alpha, so a corner particle
                                        // can be faded twice.
                                        if (fadeY) {
                                            if (y - halfSize < fadeDistance) {
                                                float mod = ((y - halfSize) * invRange);
                                                if (!(mod > 0))
                                                    mod = 0;

                                                alpha *= mod;
                                            } else if (y + halfSize > numY - fadeDistance) {
                                                float mod = ((numY - (y + halfSize)) * invRange);
                                                if (!(mod > 0))
                                                    mod = 0;

                                                alpha *= mod;
                                            }
                                        }
                                    }

                                    brush.stamp(x, y, halfSize, alpha);
                                }
                            }
                        }

                        brush.end();
                    }
                }

                // This runs on every qualifying call, even when restamping was skipped. The brush
                // is drawn with half the local scale times the draw scale, and with the timeline
                // weight as the last argument.
                camera.transformInto(getLocalTransform().getMatrix(), scratch);
                brush.draw(scratch, localTransform.rotation, localTransform.scale * camera.getDrawScale() * 0.5f, scale);
            }
        }
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Each field is compared with its initField default and written only when it differs;
        // fieldCount must make the same tests.
        if (mode != 0) {
            stream.writeTag((short) -455);
            stream.writeInt(mode);
        }

        if (width != 200) {
            stream.writeTag((short) 10224);
            stream.writeFloat(width);
        }

        if (height != 200) {
            stream.writeTag((short) 4824);
            stream.writeFloat(height);
        }

        if (cellSize != 10) {
            stream.writeTag((short) 14076);
            stream.writeFloat(cellSize);
        }

        if (!clipToBounds) {
            stream.writeTag((short) 0XC799);
            stream.writeBool(clipToBounds);
        }

        if (fadeX) {
            stream.writeTag((short) 29682);
            stream.writeBool(fadeX);
        }

        if (fadeY) {
            stream.writeTag((short) 0XD108);
            stream.writeBool(fadeY);
        }

        if (fadeDistance != 20) {
            stream.writeTag((short) 22077);
            stream.writeFloat(fadeDistance);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 64)
            return true;

        return super.isKindOf(testID);
    }

    @Override
    public int getClassId() {
        return 64;
    }

    @Override
    public void disable() {
        // Sets the bounds to the width by height rectangle centered on the local position.
        getBounds().setCentered(localTransform.getMatrix(), width, height);
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (mode != 0)
            count++;

        if (width != 200)
            ++count;

        if (height != 200)
            ++count;

        if (cellSize != 10)
            ++count;

        if (!clipToBounds)
            ++count;

        if (fadeX)
            ++count;

        if (fadeY)
            ++count;

        if (fadeDistance != 20)
            ++count;

        return (count);
    }
}
