/*
 * A widget that never takes hit tests and carries a frame id. It pushes that id into its parent as
 * the pending override when the parent reports type id 8. setFadeIn and setHiding either send the
 * stored frame again or send 0. In ChainedElement, a 0 also clears hovering.
 */
package com.teltatra.game.entity.widget;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.scene.sprite.Widget;

public class LinkElement extends Widget
{
	public int linkFrame;

	public LinkElement() {
		super();
	}

	public static LinkElement create() {
		return new LinkElement().initLink();
	}

	public final LinkElement initLink() {
		this.reset();
		return this;
	}

	@Override
	public void readField(final Reader reader, final short tag) {
		switch (tag) {
		default: {
			super.readField(reader, tag);
			break;
		}
		}
	}

	@Override
	public void writeHeader(final Writer writer) {
		writer.writeInt(-1847097886);
		writer.writeInt(this.countFields());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(final Writer writer) {
		super.writeFields(writer);
	}

	@Override
	public boolean containsPoint(final float x, final float y) {
		// Always false, so no point counts as inside this widget.
		return false;
	}

	@Override
	public void setFadeIn(final boolean active, final boolean notify) {
		// The parent call always gets notify true, whatever the caller passed. The stored frame is
		// sent again only when fading in while unlocked; any other case sends 0.
		super.setFadeIn(active, true);
		if (active && !this.locked) {
			this.setLinkFrame(this.linkFrame);
		}
		else {
			this.setLinkFrame(0);
		}
	}

	@Override
	public void setHiding(final boolean active, final boolean notify) {
		super.setHiding(active, true);
		// Here the stored frame is sent again only when hiding turns off and the element is
		// pinned.
		if (!active && this.pinned) {
			this.setLinkFrame(this.linkFrame);
		}
		else {
			this.setLinkFrame(0);
		}
	}

	@Override
	public boolean isKindOf(final int feature) {
		switch (feature) {
		case 9: {
			return true;
		}
		default: {
			return super.isKindOf(feature);
		}
		}
	}

	public final int setLinkFrame(final int linkFrame) {
		this.linkFrame = linkFrame;
		// Forward the frame to a linked chained element
		if (!this.locked && this.pinned && this.parent != null && this.parent.getTypeId() == 8) {
			((ChainedElement)this.parent).setPendingOverride(this.linkFrame);
		}
		return linkFrame;
	}

	@Override
	public int getTypeId() {
		return 9;
	}

	@Override
	public int countFields() {
		return super.countFields();
	}
}
