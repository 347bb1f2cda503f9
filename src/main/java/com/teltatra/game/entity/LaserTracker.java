/*
 * Turns its target tracker into a cutoff: for each tracked range it removes every alive particle
 * of the target's collision that lies on the far side of a line through the node. The aim vector
 * comes from the node's rotation offset by 0.25, and a particle is killed when its offset from the
 * node points against that vector.
 */
package com.teltatra.game.entity;

import com.teltatra.geom.Vec2;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * Tracker that kills active particles lying behind its facing direction.
 */
public class LaserTracker extends TargetTracker {
    public Vec2 aimStart = Vec2.zero();
    public Vec2 aimEnd = Vec2.zero();

    public final LaserTracker initLaserTracker() {
        // Call superclass
        initTargetTracker();

        return this;
    }

    @Override
    public void trackRange(int first, int last) {
        // Set before the range check, so it is updated even when no particles are processed.
        aimStart.set(
                MathUtil.cosTurns(localTransform.rotation + 0.25f),
                MathUtil.sinTurns(localTransform.rotation + 0.25f)
        );
        // Negative ends mean the target reported no usable range.
        if (first < 0
                || last < 0) {
            return;
        }
        while (first <= last) {
            if (target.getCollision()
                    .particles[first].alive) {
                aimEnd
                        .copyFrom(target.getCollision()
                                .particles[first].position)
                        .subtractInPlace(localTransform.getMatrix());
                // A negative dot product means the angle to the particle exceeds 90 degrees; aim
                // (0,1) and offset (0,-3) give -3, so that particle is killed.
                if (aimStart.dot(aimEnd) < 0.0f) {
                    target.getCollision().kill(first);
                }
            }
            ++first;
        }
    }

    @Override
    public int getClassId() {
        return 0x42;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x42 ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        super.readField(reader, field);
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1274765467);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
    }

    @Override
    public int fieldCount() {
        return super.fieldCount();
    }

    public static LaserTracker newLaserTracker() {
        return new LaserTracker().initLaserTracker();
    }
}
