/*
 * Specializes LayerOperation so that the particle it creates carries a SpriteEffect built from one
 * int, style. style is read under tag -455 and written only when nonzero, and fieldCount adds one
 * in that case. All other particle data and the visit and apply flow come from LayerOperation.
 */
package com.teltatra.net.message;

import com.teltatra.ui.text.wave.SpriteEffect;
import com.teltatra.ui.text.wave.WaveEffect;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class StyleOperation extends LayerOperation {
	public int style;
	public static StyleOperation createIndexed()
	{
		return new StyleOperation().resetStyle();
	}
	@Override
	public WaveEffect buildDescriptor()
	{
		// LayerOperation.apply calls this each time it creates a new particle.
		return SpriteEffect.create(style);
	}
	public final StyleOperation resetStyle()
	{
		resetLayer();
		style=0;
		return this;
	}
	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -455:
				style=inReader.readInt();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xde5a7c41);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(style!=0){
			writer.writeTag((short)-455);
			writer.writeInt(style);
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
		int i;
		i=super.fieldCount();
		// For example style 3 adds 1 to the parent count.
		if(style!=0) i++;
		return i;
	}
}
