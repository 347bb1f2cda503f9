/*
 * Draws one line of text anchored to an edge or the centre of the sprite's scaled bounds. Whenever
 * the sprite is dirty, clearDirty turns alignX and alignY into an anchor point plus the alignment
 * codes handed to FontRenderer.drawString. draw then renders the text at that point with the
 * current alpha.
 */
package com.teltatra.ui.text.label;

import com.teltatra.pool.FontRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class PositionedText extends Sprite {
    public int color = -1025337882;
    public int alignH;
    public int alignV;
    public float x;
    public float y;

    @Override
    public void draw() {
        // Nothing is drawn for null text or while alpha is zero, so a fully faded label makes no
        // render call.
        if (!Strings.equalsNullSafe(this.text, null) && this.alpha > 0.0f) {
            FontRenderer.drawString(this.color, this.text, this.x, this.y, this.scale, this.scale, 0.0f, this.alpha, 0, -1, this.alignH, this.alignV);
        }
    }

    public final PositionedText hideAndChain() {
        startHiding();
        return this;
    }

    @Override
    public void clearDirty() {
        FontRenderer.getFont(-1025337882);
        // Alignment values other than 0, 1 and 2 leave x and alignH at their previous values.
        switch (this.alignX) {
            case 0:
                this.alignH = 0;
                this.x = this.bounds.minX;
                break;
            case 1:
                this.alignH = 1;
                this.x = this.bounds.centerX;
                break;
            case 2:
                this.alignH = 2;
                this.x = this.bounds.maxX;
                break;
        }
        switch (this.alignY) {
            case 0:
                this.alignV = 0;
                this.y = this.bounds.minY;
                break;
            case 1:
                // The vertical codes passed to drawString are 0, 2 and 4, not the 0, 1 and 2
                // stored in alignY.
                this.alignV = 2;
                this.y = this.bounds.centerY;
                break;
            case 2:
                this.alignV = 4;
                this.y = this.bounds.maxY;
                break;
        }
        super.clearDirty();
    }
}
