/*
 * Base of tagged messages. readFields reads a field count, then a short tag per field, which
 * readField dispatches. Subclasses override readField, writeFields and fieldCount, deferring
 * unknown tags to super.
 */
package com.teltatra.pool;

public abstract class Message 
{

	public final Message initBase()
	{
		return this;
	}

	public void readField(Reader reader, short fieldTag)
	{
	}

	public final void readFields(Reader reader)
	{
		int count = reader.readInt();
		for (int index = 0; index < count; ++index)
		{
			short fieldTag = reader.readShort();
			this.readField(reader, fieldTag);
		}
	}

	public void writeHeader(Writer writer)
	{
	}

	public void writeFields(Writer writer)
	{
	}

	public int fieldCount()
	{
		return 0;
	}
}
