/*
 * Carries one boolean, enabled, on top of BaseMessage, defaulting to true. Tag -19755 is read into
 * it, and writeFields and fieldCount include it only when it is false, so a true value adds
 * nothing to the written message.
 */
package com.teltatra.net.message;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FlagOperation extends BaseMessage {
	public boolean enabled;
	public static FlagOperation createFlagged()
	{
		return new FlagOperation().resetFlag();
	}
	public final FlagOperation resetFlag()
	{
		// initNamed resets the BaseMessage part before the flag default is set.
		initNamed();
		enabled=true;
		return this;
	}
	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -19755:
				enabled=inReader.readBool();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0x0c2797ab);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(!enabled){
			writer.writeTag((short)-19755);
			writer.writeBool(enabled);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==15;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==15)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example, enabled false yields the parent count plus 1.
		int i;
		i=super.fieldCount();
		if(!enabled) i++;
		return i;
	}
}
