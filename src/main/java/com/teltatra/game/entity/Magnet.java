/*
 * Magnet serializes a pull strength and damping and computes a pull direction from nearby
 * overlaps. attachTo creates the sensor. applyPull then gathers overlaps within strength of the
 * position, mirrors those lying on the other horizontal side from the velocity, and averages them
 * into the output vector. Turret2 picks the first Magnet among its children in attachTo and
 * exposes it through getMagnet.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.skill.effects.EffectResolver;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.ObjectList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Magnet extends Cycle {

    /**
     * Created in attachTo from the group's timeline, so applyPull needs attachTo to have run
     * first.
     */
    public EffectResolver sensor;
    public float strength;
    public float damping;
    /**
     * Rebuilt around the position with size strength at the start of each applyPull call.
     */
    public Box pullVector;

    public Magnet() {
        this.pullVector = Box.empty();
    }

    public static Magnet create() {
        return new Magnet().resetMagnet();
    }

    public final Magnet resetMagnet() {
        initCycle();
        strength = 20f;
        damping = 0.5f;
        return this;
    }

    @Override
    public void attachTo(final GameScene group, final SceneNode parent) {
        sensor = EffectResolver.createFor(group.getTimeline());
        super.attachTo(group, parent);
    }

    @Override
    public int getClassId() {
        return 32;
    }


    @Override
    public void readField(final Reader buffer, short id) {
        switch (id) {
            case 22460:
                strength = buffer.readFloat();
                break;
            case 32599:
                damping = buffer.readFloat();
                break;
            default:
                super.readField(buffer, id);
                break;
        }
    }

    @Override
    public void writeHeader(final Writer buffer) {
        buffer.writeInt(204623951);
        buffer.writeInt(fieldCount());
        writeFields(buffer);
    }

    @Override
    public void writeFields(final Writer buffer) {
        super.writeFields(buffer);

        // The defaults 20 and 0.5 match resetMagnet, so untouched values are not written;
        // fieldCount mirrors these two tests.
        if (strength != 20f) {
            buffer.writeTag((short) 22460);
            buffer.writeFloat(strength);
        }

        if (damping != 0.5f) {
            buffer.writeTag((short) 32599);
            buffer.writeFloat(damping);
        }
    }


    @Override
    public boolean isKindOf(final int id) {
        return (id == 32) ? true : super.isKindOf(id);
    }

    /**
     * Fills o with the mean offset of the valid overlaps and returns true. When nothing overlaps
     * it returns false with o unchanged; when every overlap is invalid it returns false with o
     * zeroed.
     */
    public final boolean applyPull(final Vec2 o, final Vec2 velocity) {
        boolean result = false;

        pullVector.setAroundPoint(localTransform.getMatrix(), strength);

        ObjectList overlaps = sensor.collect(getRoot().startMarker,
                localTransform.getMatrix(),
                localTransform.getMatrix(),
                strength, this);

        if (overlaps.getSize() > 0) {
            sensor.dropDuplicates(overlaps, true);
            o.setZero();
            int count = 0;

            for (int i = 0; i < overlaps.getSize(); i++) {
                if (overlaps.get(i).isValid()) {
                    // Flip overlaps whose horizontal side is opposite to the velocity.
                    if ((((overlaps.get(i).getOffset().x < 0f)
                            && (velocity.x >= 0f))
                            || ((overlaps.get(i).getOffset().x >= 0f)
                            && (velocity.x < 0f)))) {
                        // A flipped offset is reversed and given length 2*strength - l. Example:
                        // strength 20 and offset (-3, 4) with velocity.x 2 give l 5 and factor -7,
                        // so (21, -28), length 35. A zero-length offset is left as is, which
                        // avoids dividing by zero.
                        float l = overlaps.get(i).getOffset().length();
                        if (l > 0f) {
                            overlaps.get(i).getOffset().scale(-((2f*strength) - l)/l);

                        }
                    }
                    o.addInPlace(overlaps.get(i).getOffset());
                    ++count;
                }
            }
            if (count > 0) {
                // Averages over the valid overlaps only: the offsets (4, 0) and (0, 2) give (2,
                // 1).
                o.scale((1f/(float)count));
                result = true;
            }
        }
        return result;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (strength != 20f) {++count;}
        if (damping != 0.5f) {++count;}
        return count;
    }
}
