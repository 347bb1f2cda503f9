/*
 * Draws a labelled bar: a translucent dark box with a coloured outline, and one string centred
 * vertically inside it. The text comes from a localized string id when that id is nonzero, and
 * otherwise from the literal string. Serialization writes a type header, then a field count from
 * countFields, then only the fields that differ from the defaults set in initBarLabel. A reader
 * that starts from those defaults therefore rebuilds the same state.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class BarLabel extends HighlightElement {
    public int align;
    public int color;
    public String literalText;
    public int textId;
    public float width;

    public static BarLabel createBarLabel() {
        return new BarLabel().initBarLabel();
    }

    public final BarLabel initBarLabel() {
        initDefaults();
        this.literalText = "";
        this.textId = 0;
        this.color = 0;
        this.align = 1;
        return this;
    }

    @Override
    public void drawHighlight() {
        String str;
        float x;
        // Box alpha is a visibility factor times a state factor. Visible and active gives 1.0 ×
        // 0.8 = 0.8, and hidden and idle gives 0.5 × 0.5 = 0.25. The outline then uses the
        // visibility factor alone.
        float f = this.visible ? 1.0f : 0.5f;
        float f2 = (isActive() || (this.enabled && this.selected)) ? 0.8f : 0.5f;
        QuadRenderer.setAlpha(f * f2);
        QuadRenderer.setColor(0);
        QuadRenderer.drawRect(getLeft(), getTop(), this.hitSize.x, this.hitSize.y);
        if (this.hoveredButtons != 0) {
            QuadRenderer.setColor(isActive() ? 16776960 : 16711935);
        } else {
            QuadRenderer.setColor(65280);
        }
        QuadRenderer.setAlpha(f);
        QuadRenderer.drawOutline(getLeft(), getTop(), this.hitSize.x, this.hitSize.y);
        // A zero color means unset, so the fixed default is used instead.
        int i = -446722232;
        if (this.color != 0) {
            i = this.color;
        }
        if (this.textId != 0) {
            str = LocalizedStrings.lookupName(this.textId);
        } else {
            str = this.literalText;
        }
        // Align 0 and 2 draw from the left edge; every other value, including the default 1,
        // starts at the horizontal centre.
        if (this.align == 0 || this.align == 2) {
            x = getLeft();
        } else {
            x = getLeft() + (this.hitSize.x * 0.5f);
        }
        if (!Strings.equalsNullSafe(str, null) && this.visible) {
            // Halving width undoes the doubling in setScale, so text is drawn at the last scale
            // passed to setScale.
            FontRenderer.drawString(i, str, x, getTop() + (this.hitSize.y * 0.5f), this.width * 0.5f, 0.5f * this.width, 0.0f, this.opacity, 0, -1, this.align, 2);
        }
    }

    @Override
    public void readField(Reader reader, short s) {
        switch (s) {
            case -27840:
                this.literalText = reader.readString();
                return;
            case -4045:
                this.textId = reader.readInt();
                return;
            case 5797:
                this.align = reader.readInt();
                return;
            case 12957:
                this.color = reader.readInt();
                return;
            default:
                super.readField(reader, s);
                return;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(-1100687580);
        writer.writeInt(countFields());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        // Each condition here must match the one in countFields, or the count written by
        // writeHeader would disagree with the number of tagged fields that follow.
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
    }

    @Override
    public boolean isKindOf(int i) {
        if (i == 2) {
            return true;
        }
        return super.isKindOf(i);
    }

    @Override
    public void setScale(float f) {
        // Stored doubled and halved again at draw time, e.g. a scale of 0.75 gives width 1.5 and
        // draws text at 0.75.
        this.width = f / 0.5f;
        super.setScale(f);
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public int countFields() {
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
            return countFields + 1;
        }
        return countFields;
    }
}
