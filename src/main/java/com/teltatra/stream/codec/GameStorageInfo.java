/*
 * A serializable storage summary: per-slot flag, index and count arrays, weights and a level,
 * written as tagged fields after a type id and a field count. Null arrays and a zero level are
 * omitted, and GameState fills missing arrays through initCache.
 */
package com.teltatra.stream.codec;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class GameStorageInfo extends Message
{
	public int[] counts;
	public int level;
	public int[] indexes;
	public float[] weights;
	public boolean[] flags;
	
	public static GameStorageInfo create()
	{
		return new GameStorageInfo().init();
	}
	
	public final GameStorageInfo init()
	{
		initBase();
		
		// Null arrays mean "not stored" and are skipped when writing.
		flags = null;
		indexes = null;
		weights = null;
		level = 0;
		counts = null;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag)
	{
		switch (tag)
			{
			case -29095: weights = reader.readFloats(); break;
			case -19271: level = reader.readInt(); break;
			case -12428: flags = reader.readBools(); break;
			case 13322: indexes = reader.readInts(); break;
			case 14832: counts = reader.readInts(); break;
			
			// Unknown tags are left to the base message.
			default: super.readField(reader, tag);
			}
	}
	
	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(1335748845);
		writer.writeInt(fieldCount());
		
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		
		// Only null is skipped; an empty array is still written with its tag.
		if (flags != null)
		{
			writer.writeTag((short)-12428);
			writer.writeBools(flags);
		}
		
		if (indexes != null)
		{
			writer.writeTag((short)13322);
			writer.writeInts(indexes);
		}
		
		if (weights != null)
		{
			writer.writeTag((short)-29095);
			writer.writeFloats(weights);
		}
		
		if (level != 0)
		{
			writer.writeTag((short)-19271);
			writer.writeInt(level);
		}
		
		if (counts != null)
		{
			writer.writeTag((short)14832);
			writer.writeInts(counts);
		}
	}
	
	@Override
	public int fieldCount()
	{
		// Must agree with writeFields, since writeHeader writes this count before the fields.
		int count = super.fieldCount();
		if (flags != null) { count++; }
		if (indexes != null) { count++; }
		if (weights != null) { count++; }
		if (level != 0) { count++; }
		if (counts != null) { count++; }
		
		return count;
	}
}
