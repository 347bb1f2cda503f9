/*
 * A serializable record holding one int, count, which GameState uses to choose a config template.
 * It is written as a type id, a field count and an optional tagged count; a zero count is not
 * written.
 */
package com.teltatra.stream.codec;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class LocaleInfo extends Message
{
	public int count;
	/** The configuration the loaded locale was made with; not saved. */
	public Object config;
	
	public static LocaleInfo create()
	{
		return new LocaleInfo().reset();
	}
	
	public static LocaleInfo createWithCount(int count)
	{
		// Same as create but with a given count; setCount also runs initBase.
		return new LocaleInfo().setCount(count);
	}
	
	public final LocaleInfo reset()
	{
		initBase();
		
		count = 0;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag)
	{
		switch (tag)
		{
		case -20729: count = reader.readInt(); break;
		
		default: super.readField(reader, tag);
		}
	}
	
	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(147749604);
		writer.writeInt(fieldCount());
		
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		
		// A zero count is omitted, so it reads back as the 0 set by reset.
		if (count != 0)
		{
			writer.writeTag((short)-20729);
			writer.writeInt(count);
		}
	}
	
	@Override
	public int fieldCount()
	{
		int count = super.fieldCount();
		// The local count shadows the field, hence this.count.
		if (this.count != 0) { count++; }
		
		return count;
	}
	
	public final LocaleInfo setCount(int count)
	{
		initBase();
		
		this.count = count;
		
		return this;
	}
}
