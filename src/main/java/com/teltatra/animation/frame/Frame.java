/*
 * Keeps one node's placement (position, rotation, per-axis direction, pivot, flags, layer) and
 * composes it onto a parent. setup stores local values, and applyParent then rewrites them in
 * place into the parent's space. saveState and restoreState copy rotation, position and direction
 * to and from separate saved vectors.
 */
package com.teltatra.animation.frame;

import com.teltatra.geom.Vec2;
import com.teltatra.anim.DrawCallback;
import com.teltatra.rfnative.rflib.MathUtil;

public class Frame {
    public Vec2 position; // x,y
    public Vec2 direction; // flipx,y
    public Vec2 pivot;
    public Frame parent;
    public int id;

    public int flags;

    public float rotation;

    public float alpha;
    public int layer;

    public DrawCallback style;

    public float savedRotation;
    public Vec2 savedPosition;
    public Vec2 savedDirection;

    public static Frame create() {
        return new Frame().self();
    }

    public final Frame self() {
        return this;
    }

    public static Frame createWith(final Frame parent, float rotation, Vec2 position, Vec2 direction, Vec2 pivot, int flags, int layer) {
        return new Frame().setup(parent, rotation, position, direction, pivot, flags, layer);
    }

    public Frame() {
        position = Vec2.zero();
        direction = Vec2.zero();
        pivot = Vec2.zero();
        savedPosition = Vec2.of(0, 0);
        savedDirection = Vec2.of(0, 0);
    }

    /**
     * Copies component by component, so the saved vectors never alias position or direction.
     */
    public final void saveState() {
        savedRotation = rotation;
        savedPosition.x = position.x; savedPosition.y = position.y;
        savedDirection.x = direction.x; savedDirection.y = direction.y;
    }

    public final void restoreState() {
        rotation = savedRotation;
        position.x = savedPosition.x; position.y = savedPosition.y;
        direction.x = savedDirection.x; direction.y = savedDirection.y;
    }

    /**
     * Stores the vector arguments by reference, so the in-place writes in applyParent also change
     * the caller's position and direction objects.
     */
    public final Frame setup(Frame parent, float rotation, Vec2 position, Vec2 direction, Vec2 pivot, int flags, int layer)
    {
        id = -1;
        this.rotation = rotation;

        this.position = position;
        this.direction = direction;
        this.pivot = pivot;

        this.flags = flags;
        this.layer = layer;

        applyParent(parent);

        return this;
    }

    public final void applyParent(Frame parent) {
        if (parent == null)
            return;

        // Mirrors by the parent direction, rotates by the parent rotation, then offsets by the
        // parent position. Example: parent at (10,5) with direction (-1,1) and rotation 0, and
        // child at (2,3), gives start (-2,3) and result (8,8).
        boolean flipped = (parent.direction.x * parent.direction.y) < 0;
        double startX = position.x * parent.direction.x;
        double startY = position.y * parent.direction.y;
        float parentRotation = parent.rotation;
        double sin = MathUtil.sinTurns(parentRotation);
        double cos = MathUtil.cosTurns(parentRotation);
        double x = parent.position.x + (startX * cos - startY * sin);
        double y = parent.position.y + (startX * sin + startY * cos);

        position.set((float)x, (float)y);

        // Exactly one flipped parent axis reverses the sense of rotation, so r becomes 1 - r
        // before the parent rotation is added.
        if (flipped)
            rotation = 1 - rotation;
        rotation = rotation + parentRotation;

        direction.x = direction.x * parent.direction.x;
        direction.y = direction.y * parent.direction.y;

        // Zero flags means the parent's flags are inherited.
        if (flags == 0)
            flags = parent.flags;
    }
}
