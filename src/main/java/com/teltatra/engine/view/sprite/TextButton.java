/*
 * Shows a localized text sprite in the scene for one action class and removes it for another. It
 * fires onReleased when the removal stopped something, and onPressed after a new sprite is added.
 * The sprite's look comes from the tint, alpha, scale and offset fields. Sprites are keyed by the
 * inherited label, so each show first stops the ones already present. onAttach stores the scene
 * that bindListener uses and registers a disabled InvertingGate with it. Fields are saved as
 * tagged entries only when they differ from their reset values.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Box;
import com.teltatra.ui.text.label.Sprite;
import com.teltatra.ui.text.label.WrappedText;
import com.teltatra.net.message.CountPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.stream.gate.InvertingGate;

public class TextButton extends TriggerBase {

	/**
	 * Red color tint. Default 0
	 */
	public float tintRed;

	/**
	 * Green color tint. Default 0
	 */
	public float tintGreen;

	/**
	 * Blue color tint. Default 1
	 */
	public float tintBlue;

	/**
	 * Color tint alpha. Default 1
	 */
	public float tintAlpha;

	/**
	 * Element transparency. Default 1
	 */
	public float alpha;

	/**
	 * Scalar for text size. Default 1
	 */
	public float fontScale;

	/**
	 * Alignment offset on the X axis. Default 1
	 */
	public int offsetX;

	/**
	 * Alignment offset on the Y axis. Default 1
	 */
	public int offsetY;

	/**
	 * Executed after the text has been shown [Event]
	 */
	public Listener onPressed;

	/**
	 * Executed when a shown text has been removed [Event]
	 */
	public Listener onReleased;

	/**
	 * Registered with the scene in onAttach and starting out disabled; onDetach drops the
	 * reference.
	 */
	public Trigger state;
	public GameScene stage;

	/**
	 * writeFields and fieldCount compare against the defaults set here, so a change here must be
	 * made in both.
	 */
	public final TextButton resetTextButton() {
		reset();

		tintRed = 0;
		tintGreen = 0;
		tintBlue = 1.0f;
		tintAlpha = 1.0f;
		alpha = 1.0f;
		fontScale = 1.0f;
		offsetX = 1;
		offsetY = 1;
		onPressed = null;
		onReleased = null;

		return this;
	}

	@Override
	public void bindTiming(Timing timing) {

	}

	@Override
	public void bindListener(Action action, Animation2 sender) {
		// The count carried by class 43 is the key for the localized name that is displayed.
		if (action.isClass(43)) {
			CountPacket data = (CountPacket) action;
			String text = LocalizedStrings.lookupName(data.count);

			Sprite textSprite = WrappedText.create(0.2f, -1);
			// The label tag is what lets stopSprites find this sprite when the next show or hide
			// arrives.
			textSprite.tag = label;
			textSprite.setScale(fontScale);
			textSprite.setAlignment(offsetX, offsetY);
			textSprite.setText(text, false);
			// The four tint fields are passed to Box.fromBounds in red, green, blue, alpha order,
			// and alpha becomes the fade speed.
			textSprite.setBounds(Box.fromBounds(tintRed, tintGreen, tintBlue, tintAlpha));
			textSprite.setFadeSpeed(alpha);

			// Existing sprites under this label are stopped before the new one is added.
			// onReleased fires only if stopSprites returns true and a listener is set.
			if (stage.stopSprites(label) && onReleased != null) {
				onReleased.apply(this, null);
			}

			stage.addSprite(textSprite);
			
			if (onPressed != null) {
				onPressed.apply(this, null);
			}
		} else if (action.isClass(44)) {
			// Class 44 only hides: it stops the labelled sprites and adds none.
			if (stage.stopSprites(label) && onReleased != null) {
				onReleased.apply(this, null);
			}
		}
	}

	@Override
	public void onAttach(GameScene master) {
		this.stage = master;

		state = InvertingGate.create(this, false);
		state.setEnabled(false);
		master.addTrigger(state);

		if (onPressed != null) {
			onPressed.visit(master);
		}

		if (onReleased != null) {
			onReleased.visit(master);
		}
	}

	@Override
	public void onDetach(GameScene through, boolean destroy) {
		state = null;

		if (onPressed != null) {
			onPressed.setVisible(destroy);
		}

		if (onReleased != null) {
			onReleased.setVisible(destroy);
		}
	}

	@Override
	public void readField(Reader reader, short rawtype) {
		switch (rawtype) {
			case -28157:
				tintRed = reader.readFloat();
				break;
			case 32702:
				tintGreen = reader.readFloat();
				break;
			case 12059:
				tintBlue = reader.readFloat();
				break;
			case -1695:
				tintAlpha = reader.readFloat();
				break;
			case 9991:
				alpha = reader.readFloat();
				break;
			case -21898:
				fontScale = reader.readFloat();
				break;
			case -12582:
				offsetX = reader.readInt();
				break;
			case -27411:
				offsetY = reader.readInt();
				break;
			case 461:
				onPressed = (Listener) reader.readObject();
				break;
			case 9901:
				onReleased = (Listener) reader.readObject();
				break;
			default:
				// Unknown tags go to the superclass so that its own fields still load.
				super.readField(reader, rawtype);
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(876560858);
		writer.writeInt(fieldCount());

		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer) {
		// Each entry is a tag followed by its value, and a field is written only when it differs
		// from its reset default.
		super.writeFields(writer);
		if (tintRed != 0) {
			writer.writeTag((short) -28157);
			{
				writer.writeFloat(tintRed);
			}
			;
		}
		if (tintGreen != 0) {
			writer.writeTag((short) 32702);
			{
				writer.writeFloat(tintGreen);
			}
			;
		}
		if (tintBlue != 1) {
			writer.writeTag((short) 12059);
			{
				writer.writeFloat(tintBlue);
			}
			;
		}
		if (tintAlpha != 1) {
			writer.writeTag((short) -1695);
			{
				writer.writeFloat(tintAlpha);
			}
			;
		}
		if (alpha != 1) {
			writer.writeTag((short) 9991);
			{
				writer.writeFloat(alpha);
			}
			;
		}
		if (fontScale != 1) {
			writer.writeTag((short) -21898);
			{
				writer.writeFloat(fontScale);
			}
			;
		}
		if (offsetX != 1) {
			writer.writeTag((short) -12582);
			{
				writer.writeInt(offsetX);
			}
			;
		}
		if (offsetY != 1) {
			writer.writeTag((short) -27411);
			{
				writer.writeInt(offsetY);
			}
			;
		}
		if (onPressed != null) {
			writer.writeTag((short) 461);
			{
				writer.writeObject(onPressed);
			}
			;
		}
		if (onReleased != null) {
			writer.writeTag((short) 9901);
			{
				writer.writeObject(onReleased);
			}
			;
		}
	}

	@Override
	public boolean isKindOf(int rawtype) {
		if (rawtype == 97)
			return true;
		return super.isKindOf(rawtype);
	}

	@Override
	public int getClassId() {
		return 97;
	}

	@Override
	public int fieldCount() {
		// Each test mirrors one in writeFields. For example, if only fontScale 2 and offsetY 0
		// differ from their defaults, this adds 2 to the superclass count.
		int superReturn = super.fieldCount();
		if (tintRed != 0)
			superReturn += 1;
		if (tintGreen != 0)
			superReturn += 1;
		if (tintBlue != 1)
			superReturn += 1;
		if (tintAlpha != 1)
			superReturn += 1;
		if (alpha != 1)
			superReturn += 1;
		if (fontScale != 1)
			superReturn += 1;
		if (offsetX != 1)
			superReturn += 1;
		if (offsetY != 1)
			superReturn += 1;
		if (onPressed != null)
			superReturn += 1;
		if (onReleased != null)
			superReturn += 1;
		return superReturn;
	}

	public static TextButton createTextButton() {
		return new TextButton().resetTextButton();
	}

}
