/*
 * Base layer type that AnimatedSprite draws. Every hook is a no-op, isComposite is false and
 * getHitBounds is null. Its only own field, frameIndex, ties the layer to one frame id, or to all
 * of them at -1.
 */
package com.teltatra.effect;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.game.scene.GameScene;

public class EffectBase extends Message {
	public int frameIndex; 
	
	public static EffectBase create() {
		return new EffectBase().reset();
	}

	public boolean isComposite() {
		return false;
	}

	public Box getHitBounds() {
		return null;
	}

	public final EffectBase reset() {
		initBase();
		// -1 is also the value writeFields leaves out, so reset must come before readField for a
		// missing tag to mean every frame.
		frameIndex = -1;
		return this;
	}

	public void prepare(Timing timing) {
	}

	public void drawAt(Vec2 offset, float rotation, float scale, float alpha, boolean looping, boolean reversed) {
	}
	
	public void updateBounds(GameScene scene) {
	}

    @Override
	public void readField(Reader reader, short fieldId) {
		switch (fieldId) {
			case (short)13599: frameIndex = reader.readInt(); break;
            default: super.readField(reader, fieldId); break;
		}
	}

    @Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-1266769824);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}

	public void setMirrored(boolean mirrored) {
	}

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
		if(frameIndex != -1) {
			writer.writeTag((short)13599);
			writer.writeInt(frameIndex);
		}
	}

	public void applyFilter(GameScene scene) {
	}

    @Override
	public int fieldCount() {
        int count = super.fieldCount();
        // Matches writeFields: frameIndex counts only when it is not -1.
        if (frameIndex != -1) {
            count++;
        }
        return count;
    }
}
