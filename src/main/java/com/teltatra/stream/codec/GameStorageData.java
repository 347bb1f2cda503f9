/*
 * A serializable record of three ints (kind, mode, depth), written as tagged fields after a type
 * id and a field count and read back tag by tag. It also holds two eight-entry tables, filled
 * lazily on first lookup; GameState uses indexInB to raise depth.
 */
package com.teltatra.stream.codec;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class GameStorageData extends Message
{
	public int kind;
	public int depth;
	public int mode;
	
	/**
	 * Null until lookupA, indexInB or initTables fills them.
	 */
	public static int[] tableA;
	public static int[] tableB;
	
	public static void warmUp() {}
	
	public static void initTables()
	{
		tableA = new int[] { 407199759, -598890648, 1162147538, 843302468, -1406708761, -618634383, 1109996235, 507889312 };
		tableB = new int[] { 2090507713, -443298693, -1835729683, 217082190, 1848586799, -148479083, -2145299709, 507889312 };
	}
	
	public static GameStorageData create()
	{
		return new GameStorageData().init();
	}
	
	public static int lookupA(int index)
	{
		if (tableA == null) { initTables(); }
		
		// No bounds check: index must lie in 0 to 7.
		return tableA[index];
	}
	
	// Position of value in tableB, or -1 if absent
	public static int indexInB(int value)
	{
		if (tableB == null) { initTables(); }
		
		// Linear scan; the first match wins.
		for (int i = 0; i < tableB.length; i++)
		{
			if (value == tableB[i]) { return i; }
		}
		
		return -1;
	}
	
	public final GameStorageData init()
	{
		initBase();
		
		kind = 0;
		mode = 0;
		depth = 0;
		
		return this;
	}
	
	@Override
	public void readField(Reader reader, short tag)
	{
		switch (tag)
			{
			case 8726: kind = reader.readInt(); break;
			case 13365: mode = reader.readInt(); break;
			case 14713: depth = reader.readInt(); break;
			
			// Unknown tags are left to the base message.
			default: super.readField(reader, tag);
			}
	}
	
	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(-2109121442);
		// The count must equal the number of fields writeFields emits, so fieldCount and
		// writeFields use the same zero tests.
		writer.writeInt(fieldCount());
		
		writeFields(writer);
	}
	
	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		
		// Zero values are not written; an object read after init gets 0 back for them.
		if (kind != 0)
		{
			writer.writeTag((short)8726);
			writer.writeInt(kind);
		}
		
		if (mode != 0)
		{
			writer.writeTag((short)13365);
			writer.writeInt(mode);
		}
		
		if (depth != 0)
		{
			writer.writeTag((short)14713);
			writer.writeInt(depth);
		}
	}
	
	@Override
	public int fieldCount()
	{
		int count = super.fieldCount();
		if (kind != 0) { count++; }
		if (mode != 0) { count++; }
		if (depth != 0) { count++; }
		
		return count;
	}
}
