/*
 * Draws a text label as one line or as word-wrapped lines, with an optional row of tick sprites
 * under it, and serializes its text settings as tagged fields. refreshText resolves the text from
 * the id or literal string, picks the colour and measures fullSize; setScale and setTextId both
 * call it. drawHighlight draws text only once textColor is nonzero, which holds after any
 * refreshText, since an unset color is replaced by a fixed default. Serialization writes a type
 * header, a count from countFields, then only fields that differ from the defaults in
 * initTextLabel. Fields shared with BarLabel use the same tag values.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class TextLabel extends AnimatedElement {
    public int align;
    public int anchor;
    /**
     * When set, the label draws bright even if locked, but the ticks are suppressed.
     */
    public boolean hidden = false;
    /**
     * Wrapped lines from refreshText, used only in multi-line mode; they are kept from the last
     * non-empty text.
     */
    public String[] lines;
    public boolean multiLine;
    public float textScale = 1.0f;
    public String text = "";
    public int textColor = 0;
    public int wrapWidth;
    /**
     * Per-line height and extra spacing, filled by refreshText in multi-line mode.
     */
    public float lineHeight = 0.0f;
    public float lineGap = 0.0f;
    /**
     * Text draw scale stored doubled; set by setScale and halved at draw time.
     */
    public float width;
    public String literalText;
    public int textId = 0;
    public int color = 0;

    public static TextLabel createTextLabel() {
        return new TextLabel().initTextLabel();
    }

    @Override
    public void drawHighlight() {
        float f;
        float f2;
        int i;
        super.drawHighlight();
        // Alpha and tint are saved here and restored at the end, so the tint changes below do not
        // carry into later drawing.
        float alpha = QuadRenderer.getAlpha();
        if (this.visible) {
            f = 1.0f;
        } else {
            // An invisible label draws its text at glowMax opacity instead of full.
            f = this.glowMax;
        }
        int color = Display2.getTint();
        if (this.textColor != 0) {
            if (this.hoveredButtons != 0) {
            }
            // Dimmed when idle, locked or invisible; ticks are drawn only for a bright, non-hidden label
            if ((this.pressedButtons != 0 || this.focused || this.hidden) && (!this.locked || this.hidden)) {
                if (this.visible) {
                    Display2.setTint(16777215);
                    i = this.hidden ? 0 : 1;
                } else {
                    Display2.setTint(11184810);
                    i = 0;
                }
            } else {
                Display2.setTint(11184810);
                i = 0;
            }
            if (!Strings.equalsNullSafe(this.text, null)) {
                if (this.align == 0 || this.align == 2) {
                    f2 = getLeft();
                } else {
                    f2 = getLeft() + (this.hitSize.x * 0.5f);
                }
                // In multi-line mode anchor 1 centres the lines horizontally, whatever the align.
                // Lines start at the top and step down by lineHeight + lineGap.
                if (this.multiLine) {
                    if (this.anchor == 1) {
                        f2 = getLeft() + (this.hitSize.x * 0.5f);
                    }
                    float y = getTop();
                    for (int i2 = 0; this.lines != null && i2 < this.lines.length; i2++) {
                        FontRenderer.drawString(this.textColor, this.lines[i2], f2, y, this.width * 0.5f, this.width * 0.5f, 0.0f, 1.0f * this.opacity * f, 0, -1, this.anchor, 0);
                        y += this.lineHeight + this.lineGap;
                    }
                } else {
                    // Single-line text is vertically centred; when decorated, the prefix is added
                    // only for drawing and does not change text.
                    FontRenderer.drawString(this.textColor, this.decorated ? Strings.concatNullSafe("€ ", this.text) : this.text, f2, (this.hitSize.y * 0.5f) + getTop(), this.width * 0.5f, this.width * 0.5f, 0.0f, 1.0f * this.opacity * f, 0, -1, this.align, 2);
                }
                // Ticks are drawn only when the tint branch above chose the bright, non-hidden
                // case.
                if (i != 0) {
                    drawTicks();
                }
            }
        }
        Display2.setTint(color);
        QuadRenderer.setAlpha(alpha);
    }

    public final void refreshText() {
        this.text = "";
        if (this.textId != 0) {
            this.text = LocalizedStrings.lookupName(this.textId);
        } else {
            this.text = this.literalText;
        }
        this.textColor = -446722232;
        if (this.color != 0) {
            this.textColor = this.color;
        }
        if (this.multiLine) {
            // Empty or missing text leaves lines and fullSize as they were.
            if (!Strings.equalsNullSafe(this.text, null) && this.text.length() != 0) {
                this.lines = FontRenderer.wrapText(this.wrapWidth, this.text, this.textColor, 1.0f);
                this.fullSize.x = this.wrapWidth;
                BitmapFont font = FontRenderer.getFont(this.textColor);
                this.lineHeight = 1.0f * font.getLineHeight();
                this.lineGap = font.getLineHeight() * 0.1f;
                // Example: with a font line height of 20 and three lines, lineHeight is 20,
                // lineGap is 2, and fullSize.y = 60 + 2 × 2 = 64. A single line gets no gap.
                this.fullSize.y = (this.lineHeight * this.lines.length) + (this.lineGap * MathUtil.maxInt(0, this.lines.length - 1));
            }
        } else if (!Strings.equalsNullSafe(this.text, null) && this.text.length() != 0) {
            // A single line is measured at scale 1, so fullSize is unscaled; its height is the
            // font's baseline plus bottom margin.
            this.fullSize.x = FontRenderer.measureWidth(this.textColor, this.text, 1.0f, 0, -1);
            BitmapFont font2 = FontRenderer.getFont(this.textColor);
            this.fullSize.y = (font2.baseline + font2.bottomMargin) * 1.0f;
        }
    }

    public final void drawTicks() {
        // The width is measured at the drawn scale, with the text wrapped in dots when decorated.
        float measureWidth = FontRenderer.measureWidth(this.textColor, this.decorated ? Strings.concatNullSafe(Strings.concatNullSafe(".", this.text), ".") : this.text, this.width * 0.5f, 0, -1);
        float x = getLeft();
        // For alignments other than 0 and 2, the row starts half the measured width left of the
        // centre; otherwise it starts at the left edge.
        if (this.align != 0 && this.align != 2) {
            x = (this.hitSize.x * 0.5f) + getLeft() + (measureWidth * (-0.5f));
        } else {
            getLeft();
        }
        // Left cap, repeated middle pieces, right cap
        int width = (((int) (measureWidth / SpriteRenderer.getWidth(1418335719))) + 1) - 2;
        if (width < 0) {
            width = 0;
        }
        // The row sits at 85% of the label height, and the first middle piece starts one
        // middle-piece width after the left cap.
        float y = getTop() + (this.hitSize.y * 0.85f);
        SpriteRenderer.draw(169335543, x, y, false, 0.0f, 1.0f, 1.0f, 2.0f);
        float width2 = x + SpriteRenderer.getWidth(1418335719);
        for (int i = 0; i < width + 0; i++) {
            SpriteRenderer.draw(1418335719, width2, y, false, 0.0f, 1.0f, 1.0f, 2.0f);
            width2 += SpriteRenderer.getWidth(1418335719);
        }
        SpriteRenderer.draw(-1613451027, width2, y, false, 0.0f, 1.0f, 1.0f, 2.0f);
    }

    /**
     * These defaults are exactly the values writeFields omits, so readField only needs to override
     * the fields present in the data.
     */
    public final TextLabel initTextLabel() {
        initAnimated();
        this.literalText = "";
        this.textId = 0;
        this.color = 0;
        this.align = 1;
        this.multiLine = false;
        this.wrapWidth = 0;
        this.anchor = 1;
        return this;
    }

    @Override
    public void update(float f, GameScene gameScene) {
        super.update(f, gameScene);
    }

    @Override
    public void readField(Reader reader, short s) {
        switch (s) {
            case -27840:
                this.literalText = reader.readString();
                return;
            case -23881:
                this.anchor = reader.readInt();
                return;
            case -4045:
                this.textId = reader.readInt();
                return;
            case -2486:
                this.multiLine = reader.readBool();
                return;
            case 5797:
                this.align = reader.readInt();
                return;
            case 12957:
                this.color = reader.readInt();
                return;
            case 20535:
                this.wrapWidth = reader.readInt();
                return;
            default:
                super.readField(reader, s);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1849239376);
        writer.writeInt(countFields());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if (!Strings.equalsNullSafe(this.literalText, "")) {
            writer.writeTag((short) -27840);
            writer.writeString(this.literalText);
        }
        if (this.textId != 0) {
            writer.writeTag((short) -4045);
            writer.writeInt(this.textId);
        }
        if (this.color != 0) {
            writer.writeTag((short) 12957);
            writer.writeInt(this.color);
        }
        if (this.align != 1) {
            writer.writeTag((short) 5797);
            writer.writeInt(this.align);
        }
        if (this.multiLine) {
            writer.writeTag((short) -2486);
            writer.writeBool(this.multiLine);
        }
        if (this.wrapWidth != 0) {
            writer.writeTag((short) 20535);
            writer.writeInt(this.wrapWidth);
        }
        if (this.anchor != 1) {
            writer.writeTag((short) -23881);
            writer.writeInt(this.anchor);
        }
    }

    @Override
    public boolean isKindOf(int i) {
        if (i == 7) {
            return true;
        }
        return super.isKindOf(i);
    }

    public final void setTextId(int i) {
        // Changing the id resolves the text again and re-measures the label at once.
        this.textId = i;
        refreshText();
    }

    @Override
    public void setScale(float f) {
        // Example: scale 0.5 with textScale 1 gives width 1.0, which is drawn at 0.5. Text and
        // size are refreshed before the superclass applies the scale.
        this.width = f / 0.5f * 1.0f * this.textScale;
        refreshText();
        super.setScale(f);
    }

    @Override
    public int getTypeId() {
        return 7;
    }

    @Override
    public int countFields() {
        // Each condition mirrors writeFields; a mismatch would make the count written by
        // writeHeader wrong.
        int countFields = super.countFields();
        if (!Strings.equalsNullSafe(this.literalText, "")) {
            countFields++;
        }
        if (this.textId != 0) {
            countFields++;
        }
        if (this.color != 0) {
            countFields++;
        }
        if (this.align != 1) {
            countFields++;
        }
        if (this.multiLine) {
            countFields++;
        }
        if (this.wrapWidth != 0) {
            countFields++;
        }
        if (this.anchor != 1) {
            return countFields + 1;
        }
        return countFields;
    }
}
