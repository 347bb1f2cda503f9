/*
 * Carries visible, selected and scale on top of BaseMessage, with no apply or visit of its own.
 * resetVisibility sets the defaults true, false and 1; writeFields emits a tag only for a field
 * away from its default, and fieldCount counts the same cases, so the count in writeHeader matches
 * the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class VisibilityOperation extends BaseMessage {
	public boolean visible;
	public boolean selected;
	public float scale;
	public static VisibilityOperation createVisible()
	{
		return new VisibilityOperation().resetVisibility();
	}
	public final VisibilityOperation resetVisibility()
	{
		initNamed();
		visible=true;
		selected=false;
		scale=1f;
		return this;
	}
	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -28865:
				visible=inReader.readBool();
				break;
			case -22279:
				selected=inReader.readBool();
				break;
			case 26163:
				scale=inReader.readFloat();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0x385c6cba);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(!visible){
			writer.writeTag((short)-28865);
			writer.writeBool(visible);
		}
		if(selected){
			writer.writeTag((short)-22279);
			writer.writeBool(selected);
		}
		// Exact float comparison: any scale other than 1f, even 1.0001f, is written.
		if(scale!=1f){
			writer.writeTag((short)26163);
			writer.writeFloat(scale);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==33;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==33)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example visible false, selected false and scale 2f give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(!visible) i++;
		if(selected) i++;
		if(scale!=1f) i++;
		return i;
	}
}
