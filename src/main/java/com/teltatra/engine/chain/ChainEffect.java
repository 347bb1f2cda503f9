package com.teltatra.engine.chain;

import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * Draws the links of a chain: segmentCount sprites between every node and its parent. The links
 * sway sideways in a wave that runs along the chain; strength is the sway in units of the node's
 * half height, stiffness the waves per second. Root nodes draw one sprite at their centre.
 */
public class ChainEffect {
    public ChainData data;

    public static ChainEffect create(ChainData data) {
        return new ChainEffect().init(data);
    }

    public final ChainEffect init(ChainData data) {
        this.data = data;
        return this;
    }

    /**
     * (x, y) is the chain's screen position, rotation is in turns and the scales include the
     * zoom. Returns true once a non-negative duration has passed, and then draws nothing.
     */
    public final boolean draw(float time, float x, float y, float rotation, float scaleX, float scaleY,
            float intensity) {
        ChainData d = data;
        if (d.duration >= 0 && time > d.duration) {
            return true;
        }
        float cos = MathUtil.cosTurns(rotation);
        float sin = MathUtil.sinTurns(rotation);
        // The sprite index runs on across nodes, so each node's links continue the cycle.
        int sprite = 0;
        for (int i = 0; i < d.x.length; i++) {
            int parent = d.parentIndex[i];
            // node positions were passed halved
            float endX = d.x[i] * 2;
            float endY = d.y[i] * 2;
            float startX = parent >= 0 ? d.x[parent] * 2 : endX;
            float startY = parent >= 0 ? d.y[parent] * 2 : endY;
            // Each parented node gets at least one link, even when segmentCount is 0 or negative.
            int count = parent >= 0 ? MathUtil.maxInt(1, d.segmentCount) : 1;
            float dx = endX - startX;
            float dy = endY - startY;
            // Zero when a node sits on its parent; the normal is then zero, so the links do not
            // sway and nothing divides by zero.
            float length = MathUtil.sqrtFloat(dx * dx + dy * dy);
            // unit normal of the link, for the sideways sway
            float nx = length > 0 ? -dy / length : 0;
            float ny = length > 0 ? dx / length : 0;
            // ry is passed halved like the positions, so it is doubled too: strength 0.5 with ry
            // 10 sways 10 units.
            float sway = d.strength * d.ry[i] * 2;
            for (int k = 0; k < count; k++) {
                // t runs from 0 at the parent to 1 at the node; count 3 gives 0, 0.5 and 1, and a
                // single link sits at the node end.
                float t = count > 1 ? (float) k / (float) (count - 1) : 1;
                // the ends stay put: the wave is weighted by sin(pi t)
                float wave = sway * MathUtil.sinTurns(t * 0.5f) * MathUtil.sinTurns(time * d.stiffness - t);
                // Subtracting t in the phase shifts the wave along the link, so it travels instead
                // of swinging in place.
                float px = startX + dx * t + nx * wave;
                float py = startY + dy * t + ny * wave;
                // An id of 0 draws nothing but still uses up its place in the cycle.
                int id = d.sprites[sprite++ % d.sprites.length];
                if (id != 0) {
                    // Link offsets are rotated first and scaled after, so an unequal scaleX and
                    // scaleY stretches along screen axes.
                    SpriteRenderer.draw(id, x + (px * cos - py * sin) * scaleX, y + (px * sin + py * cos) * scaleY,
                            false, rotation + d.rotation[i], intensity, d.scaleX[i] * scaleX, d.scaleY[i] * scaleY);
                }
            }
        }
        return false;
    }
}
