/*
 * Shrinks a ResourceRef's outline width linearly: configure sets the starting width, and each
 * update subtracts decayRate * dt until the width is zero or less, then marks the effect finished.
 * A null target makes the effect finished at once, so update leaves it alone.
 */
package com.teltatra.fade;

import com.teltatra.scene.actor.ResourceRef;

public class Effect {
    public ResourceRef target;
    public float decayRate;
    public boolean finished;

    public static Effect create(ResourceRef target, float initialWidth, float decayRate) {
        return new Effect().configure(target, initialWidth, decayRate);
    }

    public final Effect configure(ResourceRef target, float initialWidth, float decayRate) {
        this.target = target;
        this.decayRate = decayRate;
        if (this.target != null) {
            this.target.outlineWidth = initialWidth;
            this.finished = false;
        } else {
            this.finished = true;
        }
        return this;
    }

    public final void update(float dt) {
        if (this.target != null && !this.finished) {
            this.target.outlineWidth -= this.decayRate * dt;
            if (this.target.outlineWidth <= 0) {
                this.finished = true;
            }
        }
    }
}
