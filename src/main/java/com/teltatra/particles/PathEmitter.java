/*
 * Moves a fixed set of animated sprites along a smooth path built from Rect cells, each particle
 * taking its own noise-chosen point inside every cell. advance moves the shared head pathPos by
 * pathSpeed * dt and adds dt to accumulated. render spaces the particles along the path from that
 * head, blending four neighbouring points with hermite through sampleSpline. It steps each
 * animation by its share of the accumulated time, draws it and then clears accumulated. setup must
 * run before render, and nothing is drawn until addPoint has added points.
 */
package com.teltatra.particles;

import com.teltatra.anim.AnimationData;
import com.teltatra.animation.NoiseTable;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.PooledListB;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;

public class PathEmitter {
    public AnimationData texture;
    public int count;
    public EventAnimationPlayer[] particles;
    public PooledListB path = PooledListB.obtain();
    public float emitRate;
    public float baseOffset;
    public float pathSpeed;
    public float jitter;
    /**
     * Fractional index into path: the integer part picks the segment start, and the fraction picks
     * the spot between that point and the next.
     */
    public float pathPos;
    public float accumulated;
    public boolean loop;
    public Vec2 scratch = Vec2.zero();

    public static PathEmitter create(AnimationData texture, int count) {
        return new PathEmitter().setup(texture, count);
    }

    public final void releaseTextures() {
        if (texture == null || texture.textureIds == null) {
            return;
        }
        for (int i = 0; i < texture.textureIds.length; ++i)
            SpriteRenderer.releaseById(texture.textureIds[i]);
    }

    public final PathEmitter setup(AnimationData texture, int count) {
        this.texture = texture;
        this.count = count;
        particles = new EventAnimationPlayer[count];

        for (int i = 0; i < count; ++i) {
            particles[i] = EventAnimationPlayer.create(texture);
            // The start animation comes from noise scaled by the animation count; if the product
            // reaches the count (noise 1 with 3 animations gives 3), it is clamped to the last
            // index, 2.
            int startAnimation = (int) (particles[i].getAnimationCount() * NoiseTable.noiseAt(i));
            if (startAnimation >= particles[i].getAnimationCount())
                startAnimation = particles[i].getAnimationCount() - 1;
            particles[i].selectAnimation(startAnimation);
        }

        return this;
    }

    public final void render(float x, float y, float scale, float rot, float alpha) {
        if (scale > 0) {
            float cosZ = MathUtil.cosTurns(rot);
            float sinZ = MathUtil.sinTurns(rot);
            // Dividing by scale here and multiplying back at draw leaves the origin unchanged but
            // scales the path offset, e.g. x 100, scale 2 and sample 10 give (50 + 5) * 2 = 110.
            x /= scale;
            y /= scale;
            if (path.getSize() > 0) {
                // Gap in path indices between neighbouring particles, e.g. 8 points, emitRate 1
                // and 4 particles give 2, so emitRate 1 spreads them over one path length.
                float spacing = path.getSize() * emitRate / count;
                float emitPos = pathPos;
                for (int i = 0; i < count; ++i) {
                    // Each particle gets its own speed factor, so the same accumulated time moves
                    // their animations by different amounts.
                    float timeOffset = baseOffset + jitter * NoiseTable.noiseAt(i << 8);
                    particles[i].update(timeOffset * accumulated);
                    sampleSpline(scratch, i, emitPos);
                    // newX is held aside because the y line still needs the old x.
                    if (rot != 0) {
                        float newX = scratch.x * cosZ - scratch.y * sinZ;
                        scratch.y = scratch.y * cosZ + scratch.x * sinZ;
                        scratch.x = newX;
                    }
                    float newX = x + 0.5f * scratch.x;
                    float newY = y + 0.5f * scratch.y;
                    particles[i].draw(newX * scale, newY * scale, scale, alpha, rot, false);
                    emitPos = emitPos + spacing;
                    // With loop the position wraps around the path; otherwise particles that run
                    // past the end pile up on the last point.
                    if (loop) {
                        while (emitPos >= path.getSize()) emitPos -= path.getSize();
                        while (emitPos < 0) emitPos += path.getSize();
                    } else {
                        if (emitPos > path.getSize() - 1) emitPos = path.getSize() - 1;
                        if (emitPos < 0) emitPos = 0;
                    }
                }
            }
        }
        accumulated = 0;
    }

    public final void addPoint(Rect rect) {
        path.add(rect);
    }

    public final void sampleSpline(Vec2 vec, int seed, float pos) {
        // The cast floors a non-negative pos; only the three neighbour indices are wrapped or
        // clamped, so pos must already lie inside the path.
        int ind1 = (int) pos, ind0 = ind1 - 1, ind2 = ind1 + 1, ind3 = ind1 + 2;
        float delta = pos - ind1;
        if (loop) {
            while (ind0 < 0) ind0 += path.getSize();
            while (ind2 >= path.getSize()) ind2 -= path.getSize();
            while (ind3 >= path.getSize()) ind3 -= path.getSize();
        } else {
            if (ind0 < 0) ind0 = 0;
            if (ind2 > path.getSize() - 1) ind2 = path.getSize() - 1;
            if (ind3 > path.getSize() - 1) ind3 = path.getSize() - 1;
        }
        // The shifted seed spaces each particle's noise lookups apart, and the later offset gives
        // y different noise from x, so the point inside a cell varies by particle and by axis.
        seed <<= 2;
        float x0 = path.get(ind0).originX + path.get(ind0).sizeX * NoiseTable.noiseAt(seed + ind0);
        float x1 = path.get(ind1).originX + path.get(ind1).sizeX * NoiseTable.noiseAt(seed + ind1);
        float x2 = path.get(ind2).originX + path.get(ind2).sizeX * NoiseTable.noiseAt(seed + ind2);
        float x3 = path.get(ind3).originX + path.get(ind3).sizeX * NoiseTable.noiseAt(seed + ind3);
        vec.x = hermite(x0, x1, x2, x3, delta);
        seed += 128;
        float y0 = path.get(ind0).originY + path.get(ind0).sizeY * NoiseTable.noiseAt(seed + ind0);
        float y1 = path.get(ind1).originY + path.get(ind1).sizeY * NoiseTable.noiseAt(seed + ind1);
        float y2 = path.get(ind2).originY + path.get(ind2).sizeY * NoiseTable.noiseAt(seed + ind2);
        float y3 = path.get(ind3).originY + path.get(ind3).sizeY * NoiseTable.noiseAt(seed + ind3);
        vec.y = hermite(y0, y1, y2, y3, delta);
    }

    // cubic Hermite interpolation between x2 and x3, tangents taken from the neighbours
    public final float hermite(float x1, float x2, float x3, float x4, float s) {
        // The end cases return the control values exactly; otherwise b1 to b4 mix the endpoints
        // and the half-difference tangents, e.g. points 0, 0, 10, 10 at s 0.5 give 0 + 5 + 0.625 -
        // 0.625 = 5.
        if (s == 0) {
            return x2;
        }
        if (s == 1) {
            return x3;
        }
        float t = s * s;
        float u = t * s;
        float b1 = 2 * u - 3 * t + 1;
        float b2 = -2 * u + 3 * t;
        float b3 = u - 2 * t + s;
        float b4 = u - t;
        float f = 0.5f * (x3 - x1);
        float g = 0.5f * (x4 - x2);
        return b1 * x2 + b2 * x3 + b3 * f + b4 * g;
    }

    public final void advance(float dt) {
        pathPos = pathPos + pathSpeed * dt;
        // The size check keeps the wrap loops away from a zero size; an empty path goes to the
        // clamps instead, which set pathPos to -1 and then to 0.
        if (loop && path.getSize() > 0) {
            while (pathPos >= path.getSize()) pathPos -= path.getSize();
            while (pathPos < 0) pathPos += path.getSize();
        } else {
            if (pathPos > path.getSize() - 1) pathPos = path.getSize() - 1;
            if (pathPos < 0) pathPos = 0;
        }
        accumulated += dt;
    }
}
