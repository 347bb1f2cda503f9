/*
 * Animates a short chain of sprite segments that hangs off a scene node and trails it with spring
 * lag. updatePoints moves anchor points (currentPoints) toward positions stacked along the node in
 * screen space, and update drives the lagging points (targetPoints) with a damped spring. draw
 * blends the two sets and fades segments in one after another by progress. initSegments must run
 * before setup, which reads the static segment tables, and an optional WaveEffect is drawn and
 * updated at the last segment.
 */
package com.teltatra.ui.text.wave;

import com.teltatra.animation.Easing;
import com.teltatra.animation.QuadraticEasing;
import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.scene.actor.Camera;

public class Particle {
    public static int[] altEndSegments;
    public static int[] altFrontSegments;
    public static int[] endSegments;
    public static int[] frontSegments;
    public Easing easing;
    public boolean hiding;
    public int[] lastSegments;
    public WaveEffect listener;
    public boolean mirrored;
    public int[] mainSegments;
    public String name;
    public SceneNode scene;
    public Vec2 scratchPoint = Vec2.zero();
    public float[] segmentLengths;
    public float[] segmentOffsets;
    public int style;
    public Vec2[] currentPoints;
    public Vec2[] targetPoints;
    public Vec2[] velocities;
    public float damping = 1.5f;
    public float fadeSpeed = 1.7f;
    public float offsetY;
    public int pointCount;
    public float progress;
    public float spacing = 0.2f;
    public float stiffness = 7.0f;

    public static void initSegments() {
        frontSegments = new int[]{832337660, -1466620090};
        endSegments = new int[]{-1501088996};
        altFrontSegments = new int[]{-1203219995, 557908063};
        altEndSegments = new int[]{-1584674171};
    }

    public static Particle create(String name, SceneNode scene, float defaultHeight, WaveEffect listener, int style, Camera camera) {
        return new Particle().setup(name, scene, defaultHeight, listener, style, camera);
    }

    public final void draw() {
        Vec2 point = Vec2.of(0.0f, 0.0f);
        for (int i = 0; i < this.pointCount; i++) {
            // The blend weight rises along the chain: with three points, factor is 0.25, 0.5 and
            // 0.75, so later segments follow the lagging points more closely.
            float factor = ((float) (i + 1)) / ((float) (this.pointCount + 1));
            point.copyFrom(this.targetPoints[i]).scale(factor).addScaled(this.currentPoints[i], 1.0f - factor);
            float alpha = segmentAlpha(i);
            if (i < this.pointCount - 1) {
                SpriteRenderer.draw(this.mainSegments[i], point.x, point.y, false, 0.0f, 1.0f, alpha, alpha);
            } else {
                // The final point uses the single end segment, and the listener effect is drawn
                // there at speed 1.
                SpriteRenderer.draw(this.lastSegments[0], point.x, point.y, false, 0.0f, 1.0f, alpha, alpha);
                if (this.listener != null) {
                    this.listener.draw(point.x, point.y, alpha, 1.0f);
                }
            }
        }
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns true only when this call turned hiding on.
     */
    public final boolean beginHide() {
        boolean started = true;
        if (this.hiding) {
            started = false;
        } else {
            this.hiding = true;
        }
        return started;
    }

    public final void syncPoints() {
        for (int i = 0; i < this.pointCount; i++) {
            this.targetPoints[i].copyFrom(this.currentPoints[i]);
        }
    }

    public final boolean stopHiding() {
        boolean changed = false;
        if (this.hiding) {
            this.hiding = false;
            changed = true;
        }
        return changed;
    }

    public final Particle setup(String name, SceneNode scene, float defaultHeight, WaveEffect listener, int alternate, Camera camera) {
        this.name = name;
        this.style = alternate;
        this.scene = scene;
        this.offsetY = defaultHeight;
        this.listener = listener;
        this.easing = QuadraticEasing.createQuadratic(2.0f);
        switch (this.style) {
            case 1:
                this.lastSegments = altEndSegments;
                this.mainSegments = altFrontSegments;
                break;
            default:
                this.lastSegments = endSegments;
                this.mainSegments = frontSegments;
                break;
        }
        // With the tables that initSegments installs, this is 3 for either style; the last index
        // uses lastSegments[0] and the others index mainSegments.
        this.pointCount = this.lastSegments.length + this.mainSegments.length;
        this.segmentLengths = new float[this.pointCount];
        this.segmentOffsets = new float[this.pointCount];
        this.currentPoints = new Vec2[this.pointCount];
        this.targetPoints = new Vec2[this.pointCount];
        this.velocities = new Vec2[this.pointCount];
        float offset = 0.0f;
        float prevHeight = 0.0f;
        for (int i = 0; i < this.pointCount; i++) {
            this.currentPoints[i] = Vec2.zero();
            this.targetPoints[i] = Vec2.zero();
            this.velocities[i] = Vec2.zero();
            if (i < this.pointCount - 1) {
                this.segmentLengths[i] = SpriteRenderer.getHeight(this.mainSegments[i]);
            } else {
                this.segmentLengths[i] = SpriteRenderer.getHeight(this.lastSegments[0]);
            }
            float height = this.segmentLengths[i] * 0.5f;
            // Offsets are centre-to-centre distances summed down the chain; segment heights 20, 30
            // and 10 give offsets 10, 35 and 55.
            offset = (prevHeight + height) + offset;
            this.segmentOffsets[i] = offset;
            prevHeight = height;
        }
        this.hiding = true;
        // Snapping the anchors and copying them to the lagging points makes the chain start at
        // rest instead of springing in from the origin.
        updatePoints(camera, 0.0f, true);
        syncPoints();
        return this;
    }

    public final void update(float delta, Camera camera) {
        if (this.hiding) {
            // progress fades like Sprite alpha: it rises toward 1 while hiding is set and falls to
            // 0 otherwise.
            if (this.progress < 1.0f) {
                this.progress += this.fadeSpeed * delta;
                if (this.progress >= 1.0f) {
                    this.progress = 1.0f;
                }
            }
        } else if (this.progress > 0.0f) {
            this.progress -= this.fadeSpeed * delta;
            if (this.progress <= 0.0f) {
                this.progress = 0.0f;
            }
        }
        // Points are simulated only while progress is above zero; the listener is updated
        // regardless.
        if (this.progress > 0.0f) {
            updatePoints(camera, delta, false);
            // damped spring pulling each drawn point towards its anchor
            for (int i = 0; i < this.pointCount; i++) {
                // Velocity gains the anchor offset times stiffness times delta, then loses damping
                // times delta of itself; with damping 1.5 and delta 0.1, that removes 15 percent
                // per update.
                this.velocities[i].addScaled(Vec2.minus(this.currentPoints[i], this.targetPoints[i]), this.stiffness * delta);
                this.velocities[i].subtractScaled(this.velocities[i], this.damping * delta);
                this.targetPoints[i].addScaled(this.velocities[i], delta);
            }
        }
        if (this.listener != null) {
            this.listener.update(delta);
        }
    }

    public final void updatePoints(Camera camera, float delta, boolean snap) {
        // Only nodes of kind 13 are cast to ControlNode; for other nodes, mirrored keeps its last
        // value.
        if (this.scene.isKindOf(13)) {
            this.mirrored = ((ControlNode) this.scene).isFacingRight();
        }
        this.scratchPoint.copyFrom(this.scene.getLocalTransform().getMatrix());
        // offsetY is subtracted from the y of the point taken from the node's local transform, and
        // the result is then converted through the camera in place.
        this.scratchPoint.y -= this.offsetY;
        camera.transformInto(this.scratchPoint, this.scratchPoint);
        int i;
        Vec2 offset = Vec2.of(0.0f, 0.0f);
        for (i = 0; i < this.pointCount; i++) {
            // Point i is shifted 10*i sideways, with the direction set by mirrored, and 0.86 of
            // its segment offset in y; unmirrored point 2 with offset 55 lands at x + 20, y -
            // 47.3.
            offset.copyFrom(this.scratchPoint).subtract((this.mirrored ? 10.0f : -10.0f) * ((float) i), this.segmentOffsets[i] * 0.86f);
            if (snap) {
                this.currentPoints[i].copyFrom(offset);
            } else {
                offset.subtractInPlace(this.currentPoints[i]);
                // Without snapping, each anchor closes 10*delta of its remaining gap, so delta
                // 0.05 moves it halfway.
                this.currentPoints[i].addScaled(offset, 10.0f * delta);
            }
        }
    }

    public final float segmentAlpha(int index) {
        // Segments fade in staggered by spacing: with three points and spacing 0.2, progress 0.5
        // gives raw values 0.7, 0.5 and 0.3 before easing, and progress 1 saturates all three.
        float r = (this.progress * ((((float) (this.pointCount - 1)) * this.spacing) + 1.0f)) - (((float) index) * this.spacing);
        Easing e = this.easing;
        float f = r < 0.0f ? 0.0f : r > 1.0f ? 1.0f : r;
        r = e.apply(f);
        if (r < 0.0f) {
            return 0.0f;
        }
        return r;
    }

    public final boolean isGone() {
        // True when hiding is off and progress has fallen to zero, at which point update no longer
        // moves the points.
        return !this.hiding && this.progress == 0.0f;
    }
}
