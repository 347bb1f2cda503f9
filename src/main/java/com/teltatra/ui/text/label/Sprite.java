/*
 * Holds the fade, scale and layout state shared by text labels. Source bounds and a base scale are
 * stretched by Counters.pendingCount and Counters.pendingLimit, and every setter marks the sprite
 * dirty. update runs clearDirty before stepping alpha: while hiding is set, alpha climbs toward 1,
 * and otherwise it falls to 0. Subclasses override draw and clearDirty.
 */
package com.teltatra.ui.text.label;

import com.teltatra.geom.Box;
import com.teltatra.pool.Counters;
import com.teltatra.scene.actor.Camera;

public class Sprite {
    public boolean hiding;
    public Box bounds = Box.empty();
    public boolean dirty;
    public int alignX;
    public int alignY;
    public float alpha;
    public float scale = 1.0f;
    public float fadeSpeed = 1.0f;
    public String text;
    public String tag;
    /**
     * the default scale of this text.
     */
    public float baseScale = 1.0f;
    /**
     * the bounds of this text within an un-scaled reference frame.
     */
    public Box sourceBounds = Box.empty();

    public float referenceSize = 1024.0f;

    /**
     * the minimum scale factor this text can have.
     */
    public float minScale = 0.8f;

    /**
     * the controlling scale-down factor as the frame buffer size deviates
     * from the reference size.
     */
    public float scaleFactor = 0.8f;

    public void draw() {
    }

    public final Sprite startHiding() {
        this.hiding = (true);
        // When Counters.pendingCount is 480 or less, the scale floor drops to 0.5, so setScale can
        // shrink the text further.
        if (Counters.pendingCount <= 480) {
            this.minScale = (0.5f);
            return this;
        }
        return this;
    }

    public String getText() {
        return this.text;
    }

    public boolean stopHiding() {
        boolean changed = false;
        if (this.hiding) {
            this.hiding = (false);
            changed = true;
        }
        return changed;
    }

    public final boolean isShowing() {
        return !this.hiding;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    public void updateBounds() {
        // Horizontal edges scale by pendingCount and vertical edges by pendingLimit; for example,
        // a source minX of 0.25 with pendingCount 800 gives 200.
        this.bounds.setBounds(this.sourceBounds.minX * Counters.pendingCount, this.sourceBounds.minY * Counters.pendingLimit, this.sourceBounds.maxX * Counters.pendingCount, this.sourceBounds.maxY * Counters.pendingLimit);
        setScale(this.baseScale);
        this.dirty = (true);
    }

    public void setAlignment(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        this.dirty = (true);
    }

    public void update(float delta, Camera camera) {
        if (this.dirty) {
            // Layout is recomputed before the fade step, so text, bounds or alignment changed
            // since the last update take effect now.
            clearDirty();
        }

        if (this.hiding) {
            if (this.alpha < 1.0f) {
                // Each call moves alpha by fadeSpeed times delta and clamps it; with fadeSpeed 1
                // and delta 0.25, a full fade takes four updates.
                this.alpha += this.fadeSpeed * delta;
                if (this.alpha >= 1.0f) {
                    this.alpha = 1.0f;
                }
            }
        } else if (this.alpha > 0.0f) {
            this.alpha -= this.fadeSpeed * delta;
            if (this.alpha <= 0.0f) {
                this.alpha = 0.0f;
            }
        }
    }

    public void setBounds(Box bounds) {
        this.sourceBounds.set(bounds);
        this.bounds.setBounds(this.sourceBounds.minX * Counters.pendingCount, this.sourceBounds.minY * Counters.pendingLimit, this.sourceBounds.maxX * Counters.pendingCount, this.sourceBounds.maxY * Counters.pendingLimit);
        this.dirty = (true);
    }

    public void setText(String text, boolean reset) {
        this.text = text;
        if (reset) {
            this.alpha = 0.0f;
        }
        this.dirty = (true);
    }

    public final float setFadeSpeed(float speed) {
        this.fadeSpeed = speed;
        return speed;
    }

    public void setScale(float scale) {
        this.baseScale = scale;
        // Example: pendingCount 2048, referenceSize 1024, scaleFactor 0.8 and scale 1 give 1.6;
        // pendingCount 512 gives 0.4, which is clamped up to minScale.
        this.scale = this.scaleFactor * (Counters.pendingCount / this.referenceSize) * scale;
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        }
        this.dirty = (true);
    }

    public final boolean isGone() {
        // True once hiding is off and alpha has reached exactly zero, which the clamp in update
        // guarantees.
        return !this.hiding && this.alpha == 0.0f;
    }
}
