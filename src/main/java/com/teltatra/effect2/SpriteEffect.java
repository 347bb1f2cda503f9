/*
 * Draws a quad over the whole area whose alpha follows progress, and counts as finished once
 * progress reaches one.
 */
package com.teltatra.effect2;

import com.teltatra.pool.Counters;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class SpriteEffect extends Entity {
    public int frame;

    public final SpriteEffect setFrame(int value) { markDirty(); this.frame = value; return this; }

    public static SpriteEffect create(int frameId) {
        return new SpriteEffect().setFrame(frameId);
    }

    @Override
    public void draw() {
        // Nothing is drawn at zero or negative progress, so an effect that starts at zero stays
        // invisible until it advances.
        if(progress > 0f) {
            // The current blend factors are saved here and restored after the quad, so drawing
            // that follows keeps the blend state it had before.
            int sfactor = Display2.getSrcFactor();
            int dfactor = Display2.getDstFactor();

            Display2.setSrcFactor(5);
            Display2.setDstFactor(6);

            QuadRenderer.setColor(frame);
            QuadRenderer.setAlpha(progress);
            // The quad spans from the origin to Counters.pendingCount by Counters.pendingLimit,
            // the same pair Widget uses as a root's parent size.
            float cx = Counters.pendingCount;
            float cy = Counters.pendingLimit;
            QuadRenderer.drawRect(0f, 0f, cx, cy);
            Display2.setSrcFactor(sfactor);
            Display2.setDstFactor(dfactor);
        }
    }

    @Override
    public boolean isFinished() { return progress >= 1f; }
}
