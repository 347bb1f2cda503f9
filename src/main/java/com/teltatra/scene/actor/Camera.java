/*
 * Holds a 2D view. Its size and a zoom-based scaleFactor give a draw area and drawScale, and
 * origin sits at the minimum corner of getBounds, which transformInto uses to map world points.
 * setWidth sets size and pixelRatio; setZoom, setRotation and setPosition recompute scaleFactor or
 * origin. interpolate blends two cameras field by field, and the shared timeScale feeds
 * setWidthByTime.
 */
package com.teltatra.scene.actor;

import com.teltatra.pool.Counters;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.rfnative.rflib.MathUtil;

public class Camera {
    public float width;
    public float height;
    public float pixelRatio;
    public float drawScale;
    public float drawWidth, drawHeight;
    public float aspectRatio;

    public Vec2 position = Vec2.zero();
    public Vec2 origin = Vec2.zero();
    public Box bounds = Box.empty();
    public float rotation = 0.0f, baseZoom = 1.0f;
    public float zoom = 1.0f, scaleFactor = 1.0f;

    /**
     * Static, so setTimeScale and resetTimeScale affect every camera; resetTimeScale sets 0.5.
     */
    public static float timeScale;

    static public void resetTimeScale() {
        timeScale = .5f;
    }

    public static Camera create() {
        return new Camera().self();
    }

    static public float setTimeScale(float timeScale) {
        Camera.timeScale = timeScale;
        return timeScale;
    }

    public final Vec2 getPosition() {
        return position;
    }

    public final float getDrawWidth() {
        return drawWidth;
    }

    public final float getDrawHeight() {
        return drawHeight;
    }

    public final float getDrawScale() {
        return drawScale;
    }

    public final float getBaseZoom() {
        return baseZoom;
    }

    public final Vec2 getOrigin() {
        return origin;
    }

    public final Box getBounds() {
        // Multiplying by 0.5 and dividing by 0.5 cancel, so the box spans drawWidth on each side
        // of position: drawWidth 100 at x 20 gives -80 to 120. The same box object is refilled and
        // returned on each call.
        final float uMove = getDrawWidth() * 0.5f / 0.5f;
        final float vMove = getDrawHeight() * 0.5f / 0.5f;

        bounds.setBounds(position.x - uMove, position.y - vMove, uMove + position.x, vMove + position.y);

        return bounds;
    }

    public final Camera self() {
        return this;
    }

    /**
     * fraction is clamped to the range 0 to 1. The ends copy a or b exactly, and anything in
     * between blends each field linearly: zoom 1 to 3 at 0.25 gives 1.5.
     */
    public final void interpolate(Camera a, Camera b, float fraction) {
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        else if (fraction > 1.0f) {
            fraction = 1.0f;
        }

        if (fraction == 0.0f) {
            copyFrom(a);
        }
        else if (fraction == 1.0f) {
            copyFrom(b);
        }
        else {
            position.setLerp(a.getPosition(), b.getPosition(), fraction);
            origin.setLerp(a.origin, b.origin, fraction);
            bounds.lerp(a.bounds, b.bounds, fraction);
            width = a.width + (b.width - a.width) * fraction;
            height = a.height + (b.height - a.height) * fraction;
            pixelRatio = a.pixelRatio + (b.pixelRatio - a.pixelRatio) * fraction;
            rotation = a.rotation + (b.rotation - a.rotation) * fraction;
            baseZoom = a.baseZoom + (b.baseZoom - a.baseZoom) * fraction;
            zoom = a.zoom + (b.zoom - a.zoom) * fraction;
            scaleFactor = a.scaleFactor + (b.scaleFactor - a.scaleFactor) * fraction;
            drawScale = a.drawScale + (b.drawScale - a.drawScale) * fraction;
            drawWidth = a.drawWidth + (b.drawWidth - a.drawWidth) * fraction;
            drawHeight = a.drawHeight + (b.drawHeight - a.drawHeight) * fraction;
        }
    }

    public final float setWidth(float width) {
        // Non-positive widths are ignored but still returned. Width 200 with aspectRatio 0.5 gives
        // height 100. origin is not recomputed here, only by setPosition, setZoom and setRotation.
        if (width > 0.0f) {
            this.width = width;
            height = this.width * aspectRatio;
            pixelRatio = Counters.pendingCount / width;
            drawWidth = this.width / scaleFactor;
            drawHeight = height / scaleFactor;
            drawScale = pixelRatio * scaleFactor;
        }
        return width;
    }

    public final float setBaseZoom(float baseZoom) {
        this.baseZoom = baseZoom;

        setZoom(baseZoom);

        return baseZoom;
    }

    public final float setZoom(float zoom) {
        // An unchanged zoom returns early, so setBaseZoom with the current zoom only stores
        // baseZoom.
        if (this.zoom != zoom) {
            this.zoom = zoom;
            // scaleFactor comes from MathUtil.powFloat of zoom and rotation, so rotation changes
            // it too; drawWidth and drawHeight are width and height divided by it.
            scaleFactor = MathUtil.powFloat(this.zoom, rotation);

            drawWidth = width / scaleFactor;
            drawHeight = height / scaleFactor;

            drawScale = pixelRatio * scaleFactor;

            final float uMove = getDrawWidth() * 0.5f / 0.5f;
            final float vMove = getDrawHeight() * 0.5f / 0.5f;

            origin.set(position.x - uMove, position.y - vMove);
        }
        return zoom;
    }

    public final float setRotation(float angle) {
        // Unlike setZoom, this always recomputes, even for the same angle.
        this.rotation = angle;
        scaleFactor = MathUtil.powFloat(zoom, rotation);

        drawWidth = width / scaleFactor;
        drawHeight = height / scaleFactor;

        drawScale = pixelRatio * scaleFactor;

        final float uMove = getDrawWidth() * 0.5f / 0.5f;
        final float vMove = getDrawHeight() * 0.5f / 0.5f;

        origin.set(position.x - uMove, position.y - vMove);

        return angle;
    }

    public final float setWidthByTime(float time) {
        // Width is pendingCount times timeScale times time, so timeScale 0.5 and time 2 give
        // exactly pendingCount.
        setWidth(Counters.pendingCount * timeScale * time);
        return time;
    }

    public final void copyFrom(Camera rhs) {
        // Copies every field except aspectRatio.
        position.copyFrom(rhs.position);
        origin.copyFrom(rhs.origin);
        bounds.set(rhs.bounds);
        width = rhs.width;
        height = rhs.height;
        pixelRatio = rhs.pixelRatio;
        rotation = rhs.rotation;
        baseZoom = rhs.baseZoom;
        zoom = rhs.zoom;
        scaleFactor = rhs.scaleFactor;
        drawScale = rhs.drawScale;
        drawWidth = rhs.drawWidth;
        drawHeight = rhs.drawHeight;
    }

    public final Vec2 transformed(Vec2 rhs) {
        // transformed and transformXY allocate a new Vec2 on each call, while transformInto writes
        // into the caller's Vec2.
        final Vec2 out = Vec2.zero();

        transformInto(rhs, out);

        return out;
    }

    public final void transformInto(Vec2 point, Vec2 copyTo) {
        // Subtracts origin, then scales by half of drawScale: origin (10, 10), drawScale 4 and
        // point (15, 20) give (10, 20).
        copyTo.copyFrom(point)
                .subtractInPlace(origin)
                .scale(drawScale * 0.5f);
    }

    public final Vec2 transformXY(float x, float y) {
        final Vec2 out = Vec2.zero();

        transformInto(Vec2.of(x,y), out);

        return out;
    }

    public final Vec2 setPosition(Vec2 setTo) {
        // Returns the argument, not position, and keeps origin at position minus drawWidth and
        // drawHeight.
        position.copyFrom(setTo);

        final float uMove = getDrawWidth() * 0.5f / 0.5f;
        final float vMove = getDrawHeight() * 0.5f / 0.5f;

        origin.set(position.x - uMove, position.y - vMove);

        return setTo;
    }
}
