/*
 * A transform node with local position, scale, shear, rotation, alpha, image id and an optional
 * draw callback. applyParent turns these local values into world values: it scales the position by
 * the parent's scale, rotates it by the parent's rotation, offsets it by the parent's position,
 * and combines rotation and scale. saveState and restoreState copy only rotation, position and
 * scale, so callers can apply a parent temporarily and undo it.
 */
package com.teltatra.anim;

import com.teltatra.rfnative.rflib.MathUtil;

public class Bone {

    public Vector2 savedPosition;
    public Bone parent;
    public Vector2 scale;
    public Vector2 shear;
    public int zOrder;
    public Vector2 position;
    public int imageId;
    public DrawCallback listener;
    public float rotation;
    public float alpha;
    public Vector2 savedScale;
    public float savedRotation;


    public static Bone create(Bone parent, float rotation, Vector2 position, Vector2 scale,
                              Vector2 anchor, int zIndex, int frame) {
        return new Bone().set(parent, rotation, position,
                scale,
                anchor, zIndex, frame);
    }

    /**
     * Only the saved vectors are made here; position, scale and shear stay null until set assigns
     * them.
     */
    public Bone() {
        savedPosition = Vector2.of(0, 0);
        savedScale = Vector2.of(0, 0);
    }

    public final void saveState() {
        savedRotation = rotation;
        savedPosition.x = position.x;
        savedPosition.y = position.y;
        savedScale.x = scale.x;
        savedScale.y = scale.y;
    }

    public final void restoreState() {
        rotation = savedRotation;
        position.x = savedPosition.x;
        position.y = savedPosition.y;
        scale.x = savedScale.x;
        scale.y = savedScale.y;
    }

    public final Bone set(Bone parent, float rotation, Vector2 position, Vector2 scale, Vector2 anchor, int zIndex, int frame) {
        this.rotation = rotation;
        // The given vectors are stored by reference, so two bones built from the same Vector2
        // would share it.
        this.position = position;
        this.scale = scale;
        this.shear = anchor;
        this.zOrder = zIndex;
        this.imageId = frame;

        applyParent(parent);

        return this;
    }

    public final void applyParent(Bone parent) {
        if(parent == null)
            return;

        // The parent counts as flipped when exactly one of its scale components is negative, and
        // then this bone's rotation is mirrored as 1 minus itself.
        boolean flipped = (parent.scale.x * parent.scale.y) < 0;
        // Example: position (2, 0), parent scale (3, 1), parent rotation 0 and parent position (5,
        // 5) give the world position (11, 5).
        double rX = position.x * parent.scale.x;
        double rY = position.y * parent.scale.y;
        float pAngle = parent.rotation;
        double pX = parent.position.x;
        double pY = parent.position.y;

        if(pAngle != 0.0f) {
            double sin = MathUtil.sinTurns(pAngle);
            double cos = MathUtil.cosTurns(pAngle);

            double rrX = rX * cos - rY * sin;
            double rrY = rX * sin + rY * cos;
            position.update((float) (pX + rrX), (float) (pY + rrY));
        } else {
            position.update((float) (pX + rX), (float) (pY + rY));
        }

        if(flipped) {
            rotation = 1.0f - rotation;
        }

        rotation += pAngle;
        scale.x = scale.x * parent.scale.x;
        scale.y = scale.y * parent.scale.y;

        // A zOrder of 0 inherits the parent's value.
        if(zOrder == 0) {
            zOrder = parent.zOrder;
        }
    }
}
