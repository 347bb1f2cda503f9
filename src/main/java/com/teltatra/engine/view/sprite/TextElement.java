/*
 * Holds a text string and two listeners, enter and exit, which fireEnter and fireExit call with
 * the caller's sprite as sender rather than this element. onAttach passes the scene to each
 * listener that is set, and onDetach passes the destroy flag to each; both then hand off to the
 * superclass. Fields are saved as tagged entries only when they differ from their reset defaults,
 * and they are read back by tag, with unknown tags going to the superclass.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;
import com.teltatra.rfnative.rflib.util.Strings;

public class TextElement extends TriggerBase {

	/**
	 * Text string. Default empty
	 */
	public String text;

	/**
	 * Executed by fireEnter [Event]
	 */
	public Listener onEnter;

	/**
	 * Executed by fireExit [Event]
	 */
	public Listener onExit;

	public final TextElement resetTextElement() {
		reset();

		text = "";
		onEnter = null;
		onExit = null;

		return this;
	}

	@Override
	public void bindListener(Action action, Animation2 sender) {
		// Adds nothing to the superclass handling.
		super.bindListener(action, sender);
	}

	@Override
	public void onAttach(GameScene master) {
		if (onEnter != null)
			onEnter.visit(master);

		if (onExit != null)
			onExit.visit(master);

		super.onAttach(master);
	}

	@Override
	public void onDetach(GameScene through, boolean destroy) {
		if (onEnter != null)
			onEnter.setVisible(destroy);

		if (onExit != null)
			onExit.setVisible(destroy);

		super.onDetach(through, destroy);
	}

	@Override
	public void readField(Reader reader, short rawtype) {
		switch (rawtype) {
			case 7955:
				text = reader.readString();
				break;
			case 22359:
				onEnter = (Listener) reader.readObject();
				break;
			case 13143:
				onExit = (Listener) reader.readObject();
				break;
			default:
				super.readField(reader, rawtype);
				break;
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-2055066527);
		writer.writeInt(fieldCount());

		writeFields(writer);
	}

	/**
	 * Passes slave through as the sender, and does nothing when no listener is set.
	 */
	public final void fireEnter(Animation2 slave) {
		if (onEnter != null) {
			onEnter.apply(slave, null);
		}
	}

	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		// Text equal to "" is the reset default and is skipped; fieldCount uses the same null-safe
		// test.
		if (!Strings.equalsNullSafe(text, "")) {
			writer.writeTag((short) 7955);
			{
				writer.writeString(text);
			}
			;
		}
		if (onEnter != null) {
			writer.writeTag((short) 22359);
			{
				writer.writeObject(onEnter);
			}
			;
		}
		if (onExit != null) {
			writer.writeTag((short) 13143);
			{
				writer.writeObject(onExit);
			}
			;
		}
	}

	/**
	 * Like fireEnter, this uses the given sprite as the sender.
	 */
	public final void fireExit(Animation2 slave) {
		if (onExit != null) {
			onExit.apply(slave, null);
		}
	}

	@Override
	public boolean isKindOf(int rawtype) {
		if (rawtype == 96)
			return true;
		return super.isKindOf(rawtype);
	}

	@Override
	public int getClassId() {
		return 96;
	}

	@Override
	public int fieldCount() {
		// Each test mirrors one in writeFields. For example, text "Go" with only onExit set adds
		// 2.
		int superReturn = super.fieldCount();
		if (!Strings.equalsNullSafe(text, ""))
			superReturn += 1;
		if (onEnter != null)
			superReturn += 1;
		if (onExit != null)
			superReturn += 1;
		return superReturn;
	}

	public static TextElement createTextElement() {
		return new TextElement().resetTextElement();
	}
}
