/*
 * Extends LayerOperation so that the particle it creates carries an AudioEffect built from
 * colorSpace, channel, opacity and offset. mode is read from the stream, and visit turns it into
 * an AnimationPlayer through forIndex before LayerOperation.visit runs; setVisible drops that
 * player again. LayerOperation.apply calls buildDescriptor, so visit must come first or colorSpace
 * is null or left from an earlier visit.
 */
package com.teltatra.net.message;

import com.teltatra.anim.AnimationPlayer;
import com.teltatra.ui.text.wave.AudioEffect;
import com.teltatra.ui.text.wave.WaveEffect;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class GradientOperation extends LayerOperation {
	public int mode,channel;
	public AnimationPlayer colorSpace;
	public float opacity,offset;
	public static GradientOperation createMapped()
	{
		return new GradientOperation().resetGradient();
	}
	@Override
	public WaveEffect buildDescriptor()
	{
		return AudioEffect.create(colorSpace,channel,opacity,offset);
	}
	public final GradientOperation resetGradient()
	{
		resetLayer();
		// mode -1, channel 0, opacity 1 and offset 0 are the defaults that writeFields leaves out.
		mode=-1;
		channel=0;
		opacity=1f;
		offset=0f;
		return this;
	}
	@Override
	public void visit(GameScene t)
	{
		// Recomputed on every visit, so a changed mode takes effect at the next visit.
		colorSpace=AnimationPlayer.forIndex(mode);
		super.visit(t);
	}
	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -894:
				mode=inReader.readInt();
				break;
			case -6054:
				channel=inReader.readInt();
				break;
			case 9991:
				opacity=inReader.readFloat();
				break;
			case 22539:
				offset=inReader.readFloat();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xc7afa914);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void setVisible(boolean b)
	{
		// Clears the resolved player; the next visit recreates it from mode.
		colorSpace=null;
		super.setVisible(b);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(mode!=-1){
			writer.writeTag((short)-894);
			writer.writeInt(mode);
		}
		if(channel!=0){
			writer.writeTag((short)-6054);
			writer.writeInt(channel);
		}
		// Exact float comparison: only 1f is skipped, and any other value, even 0.999f, is
		// written.
		if(opacity!=1f){
			writer.writeTag((short)9991);
			writer.writeFloat(opacity);
		}
		if(offset!=0f){
			writer.writeTag((short)22539);
			writer.writeFloat(offset);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==41;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==41)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example mode 2, opacity 0.5f, channel 0 and offset 0 give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(mode!=-1) i++;
		if(channel!=0) i++;
		if(opacity!=1f) i++;
		if(offset!=0f) i++;
		return i;
	}
}
