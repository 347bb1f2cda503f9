/*
 * Fires projectiles like its parent turret, but from a random point in a ring around the node's
 * position, between innerRadius and radius. attachTo must run before fireProjectile, since it
 * allocates the spawnPoint that each shot overwrites. The radii default to 16 and 0 and are
 * serialized only when they differ.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * Turret that spawns projectiles within a circular area.
 */
public class RadialTurret extends Turret {
    /**
     * Radius of the spawn region.
     */
    public float radius;

    /**
     * Inner radius of the spawn region.
     */
    public float innerRadius;

    public Vec2 spawnPoint;

    public final RadialTurret initRadialTurret() {
        // Call superclass
        initTurret();

        // Initialize fields
        radius = 16.0f;
        innerRadius = 0.0f;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        spawnPoint = Vec2.zero();
        super.attachTo(scene, parent);
    }

    @Override
    public void fireProjectile(int rootIndex) {
        float modTime = getLocalTransform().rotation
                + (LaggedFibonacciRandom.randomFloat() - 0.5f)
                * angleJitter;
        tmpPoint
                .set(MathUtil.cosTurns(modTime), MathUtil.sinTurns(modTime))
                .scale(scaleBase + LaggedFibonacciRandom.randomFloat() * scaleJitter);
        // A random angle for cosTurns and sinTurns, drawn separately from the firing heading in
        // modTime.
        float spawnAngle = LaggedFibonacciRandom.randomFloat();
        // Distance is drawn evenly between the two radii: innerRadius 4, radius 16 and a draw of
        // 0.5 give 4 + 0.5 * 12 = 10. As ring area grows with distance, spawns fall more densely
        // per unit area near the inner edge.
        float spawnDist = innerRadius
                + (LaggedFibonacciRandom.randomFloat()
                * (radius - innerRadius));
        // The offset is added to the matrix position with no transform, so the node's rotation and
        // scale do not reshape the ring.
        spawnPoint.x = getLocalTransform().getMatrix().x
                + MathUtil.cosTurns(spawnAngle) * spawnDist;
        spawnPoint.y = getLocalTransform().getMatrix().y
                + MathUtil.sinTurns(spawnAngle) * spawnDist;
        // The random draws are spent even when no particle system was resolved; only the spawn is
        // skipped.
        if (projectileType != null) {
            projectileType.spawn(
                    spawnPoint, tmpPoint, modTime, rootIndex
            );
        }
    }

    @Override
    public int getClassId() {
        return 0x3c;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x3c ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case -20862: {
                innerRadius = reader.readFloat();
                break;
            }

            case 22460: {
                radius = reader.readFloat();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-200356316);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (radius != 16.0f) {
            writer.writeTag((short) 22460);
            writer.writeFloat(radius);
        }

        if (innerRadius != 0.0f) {
            writer.writeTag((short) -20862);
            writer.writeFloat(innerRadius);
        }
    }

    /**
     * Must count exactly the fields writeFields emits, because writeHeader writes this count
     * before them.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (radius != 16.0f) {
            ++count;
        }
        if (innerRadius != 0.0f) {
            ++count;
        }
        return count;
    }

    public static RadialTurret newRadialTurret() {
        return new RadialTurret().initRadialTurret();
    }
}
