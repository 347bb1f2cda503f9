/*
 * Adds word wrapping to positioned text. clearDirty splits the text to the bounds width, measures
 * line height and line gaps from the font, and derives the first line's y from the vertical
 * alignment; draw then steps down one line at a time. Labels tagged "StartText" also switch
 * between their original text and a formatted variant whenever InputState.extraFlags changes.
 */
package com.teltatra.ui.text.label;

import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.BitmapFont;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

public class WrappedText extends PositionedText {
    public String savedText = null;
    public String startText = null;
    public int lastState = 2;
    public float lineY;
    public float lineHeight;
    public float lineSpacing;
    public String[] lines;
    public float spacingRatio;
    public float totalHeight;

    public static WrappedText create(float spacingRatio, int fontId) {
        // setStyle goes through startHiding, so a new label starts with hiding set and its alpha
        // rises on each update.
        return new WrappedText().setStyle(spacingRatio, fontId);
    }

    @Override
    public void draw() {
        if (this.lines != null && this.alpha > 0.0f) {
            // "StartText" labels swap between their plain text and a variant built with a looked-up string
            if (this.lastState != InputState.extraFlags) {
                if (!Strings.equalsNullSafe(this.tag, null)) {
                    if (Strings.equalsNullSafe(this.tag, "StartText")) {
                        if (InputState.extraFlags == 1) {
                            // The formatted variant is built only once, and the unformatted text
                            // is kept in savedText so it can be restored later.
                            if (Strings.equalsNullSafe(this.startText, null)) {
                                String name = LocalizedStrings.lookupName(-1481856856);
                                this.savedText = this.text;
                                this.startText = String.format(this.text, name);
                                // setText only marks the label dirty; the new lines are wrapped on
                                // the next update, not during this draw.
                                setText(this.startText, false);
                            } else {
                                setText(this.startText, false);
                            }
                        } else if (!Strings.equalsNullSafe(this.savedText, null)) {
                            setText(this.savedText, false);
                        }
                    }
                }
                // Recording the state here makes the swap run once per change rather than every
                // frame; the initial value 2 triggers a check on the first draw unless extraFlags
                // is already 2.
                this.lastState = InputState.extraFlags;
            }
            float y = this.lineY;
            for (int i = 0; i < this.lines.length; i++) {
                FontRenderer.drawString(this.color, this.lines[i], this.x, y, this.scale, this.scale, 0.0f, this.alpha, 0, -1, this.alignH, this.alignV);
                y += this.lineHeight + this.lineSpacing;
            }
        }

    }

    @Override
    public void clearDirty() {
        BitmapFont font = FontRenderer.getFont(this.color);
        if (this.scale > 0.0f) {
            // Wrapping is skipped when scale is not positive, so lines keeps its previous value,
            // which may be null.
            this.lines = FontRenderer.wrapText(this.bounds.width, this.text, this.color, this.scale);
            this.lineHeight = font.getLineHeight() * this.scale;
            this.lineSpacing = (font.getLineHeight() * this.spacingRatio) * this.scale;
            // Example at scale 1: three lines with font line height 20 and spacingRatio 0.5 give
            // lineHeight 20, lineSpacing 10 and totalHeight 60 + 20 = 80.
            this.totalHeight = (this.lineHeight * this.lines.length) + (this.lineSpacing * MathUtil.maxInt(0, this.lines.length - 1));
        }
        // super.clearDirty sets y from the bounds and alignment first, and the lineY cases below
        // read that y.
        super.clearDirty();
        switch (this.alignY) {
            case 0:
                this.lineY = this.y;
                return;
            case 1:
                this.lineY = this.y - (this.totalHeight * 0.5f);
                return;
            case 2:
                this.lineY = this.y - this.totalHeight;
                return;
            default:
                return;
        }
    }

    public final WrappedText setStyle(float spacingRatio, int fontId) {
        hideAndChain();
        this.spacingRatio = spacingRatio;
        if (fontId == -1) {
            this.color = -1025337882;
        } else {
            this.color = fontId;
        }
        return this;
    }
}
