/*
 * Outlines its hit box in a color chosen by hover and press state, and adds a serialized selected
 * flag to the widget fields. Subclasses override drawHighlight to draw something else in the same
 * slot of draw.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class HighlightElement extends Widget
{


	public HighlightElement() {
		super();
	}

	public static HighlightElement create() {
		return new HighlightElement().initDefaults();
	}

	@Override
	public void draw() {
		// The highlight is skipped when not visible, but super.draw runs in every case, after the
		// highlight.
		if (this.isVisible()) {
			this.drawHighlight();
		}
		super.draw();
	}

	public void drawHighlight() {
		if (this.hoveredButtons != 0) {
			QuadRenderer.setColor(this.isPressed() ? 16776960 : 16711935);
		}
		else {
			QuadRenderer.setColor(65280);
		}
		// Alpha combines the element's own opacity with its parent's.
		QuadRenderer.setAlpha(this.opacity * this.parentOpacity);
		QuadRenderer.drawOutline(this.getLeft(), this.getTop(), this.hitSize.x, this.hitSize.y);
	}

	public final HighlightElement initDefaults() {
		this.reset();
		this.selected = false;
		return this;
	}

	@Override
	public void readField(final Reader reader, final short tag) {
		switch (tag) {
		case 24724: {
			this.selected = reader.readBool();
			break;
		}
		default: {
			super.readField(reader, tag);
			break;
		}
		}
	}

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-1093919323);
		writer.writeInt(this.countFields());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(final Writer writer) {
		super.writeFields(writer);
		// selected is written only when true, as countFields counts it; a missing tag leaves the
		// false set by initDefaults.
		if (this.selected) {
			writer.writeTag((short)24724);
			writer.writeBool(this.selected);
		}
	}

	@Override
	public boolean isKindOf(final int feature) {
		switch (feature) {
		case 1: {
			return true;
		}
		default: {
			return super.isKindOf(feature);
		}
		}
	}

	@Override
	public int getTypeId() {
		return 1;
	}

	@Override
	public int countFields() {
		int count = super.countFields();
		if (this.selected) {
			++count;
		}
		return count;
	}
}
