/*
 * Fires projectiles like its parent turret, but from a random point inside a rangeX by rangeY
 * rectangle centred on the node and carried into world space by the node's world matrix. attachTo
 * must run before fireProjectile, since it allocates the spawnPoint vector that each shot
 * overwrites. The two ranges default to 32 and are serialized only when they differ from it, with
 * readField, writeFields and fieldCount all keyed on the same two tags.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * Turret that spawns from random points of a box around it.
 * <p>
 * Based on: Turret.
 */
public class BoxTurret extends Turret {
    /**
     * Width of the spawn region.
     */
    public float rangeX;

    /**
     * Height of the spawn region.
     */
    public float rangeY;

    public Vec2 spawnPoint;

    public final BoxTurret initBoxTurret() {
        // Call superclass
        initTurret();

        // Initialize fields
        rangeX = 32.0f;
        rangeY = 32.0f;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        spawnPoint = Vec2.zero();
        super.attachTo(scene, parent);
    }

    @Override
    public void disable() {
        // The bounds size is the mean of the two ranges times the node's scale; rangeX 32, rangeY
        // 64 and scale 1 give 0.5 * 96 * 1 = 48.
        float scale = 0.5f * (rangeX + rangeY) * localTransform.scale;
        getBounds().setAroundPoint(
                localTransform.getMatrix(), scale
        );
    }

    @Override
    public void fireProjectile(int rootIndex) {
        // Heading is the rotation plus a draw centred by subtracting 0.5 and scaled by
        // angleJitter, so a draw of 0.75 with angleJitter 0.2 adds 0.05.
        float modTime = getLocalTransform().rotation
                + (LaggedFibonacciRandom.randomFloat() - 0.5f)
                * angleJitter;
        // The unit direction is scaled to a speed of scaleBase plus a random share of scaleJitter,
        // giving the velocity passed to spawn.
        tmpPoint
                .set(MathUtil.cosTurns(modTime), MathUtil.sinTurns(modTime))
                .scale(scaleBase + LaggedFibonacciRandom.randomFloat() * scaleJitter);
        // Each offset is centred on zero, so the box is rangeX wide around the node; a draw of
        // 0.25 with rangeX 32 gives -8.
        spawnPoint.x = (LaggedFibonacciRandom.randomFloat() - 0.5f) * rangeX;
        spawnPoint.y = (LaggedFibonacciRandom.randomFloat() - 0.5f) * rangeY;
        // Passing the local offset through the world matrix makes the box rotate and scale with
        // the node.
        spawnPoint = localTransform
                .getWorldMatrix()
                .transformPoint(spawnPoint);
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
        return 0x3b;
    }

    @Override
    public boolean isKindOf(int index) {
        return index == 0x3b ? true : super.isKindOf(index);
    }

    @Override
    public void readField(Reader reader, short field) {
        switch (field) {
            case 4824: {
                rangeY = reader.readFloat();
                break;
            }

            case 10224: {
                rangeX = reader.readFloat();
                break;
            }

            default: super.readField(reader, field);
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1574857971);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        if (rangeX != 32.0f) {
            writer.writeTag((short) 10224);
            writer.writeFloat(rangeX);
        }

        if (rangeY != 32.0f) {
            writer.writeTag((short) 4824);
            writer.writeFloat(rangeY);
        }
    }

    /**
     * Must count exactly the fields writeFields emits, because writeHeader writes this count
     * before them.
     */
    @Override
    public int fieldCount() {
        int count = super.fieldCount();
        if (rangeX != 32.0f) {
            ++count;
        }
        if (rangeY != 32.0f) {
            ++count;
        }
        return count;
    }

    public static BoxTurret newBoxTurret() {
        return new BoxTurret().initBoxTurret();
    }
}
