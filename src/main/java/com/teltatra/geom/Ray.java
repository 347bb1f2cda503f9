/*
 * Keeps an origin and a direction and measures how far a point lies along them. setPoints takes
 * its second pair as direction components, not as a second point.
 */
package com.teltatra.geom;

public class Ray {
    public Vec2 origin;
    public Vec2 direction;
    public Vec2 scratch;

    public static Ray create() {
        return new Ray().self();
    }

    public final Ray self() {
        return this;
    }
    public Ray() {
        origin = Vec2.zero();
        direction = Vec2.zero();
        scratch = Vec2.zero();
    }

    /**
     * With a unit direction this is the signed distance from the origin to the point's foot on the
     * line. Uses the shared scratch vector.
     */
    public final float projectLength(Vec2 point) {
        scratch.copyFrom(point).subtractInPlace(getOrigin());
        return getDirection().dot(scratch);
    }

    public final Vec2 getDirection() {
        return direction;
    }

    public final void setPoints(float x1, float y1, float x2, float y2) {
        getOrigin().x = x1;
        getOrigin().y = y1;

        getDirection().x = x2;
        getDirection().y = y2;
        getDirection().normalize();
    }

    public final Vec2 getOrigin() {
        return origin;
    }
}
