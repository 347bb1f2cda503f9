/*
 * Serializable message holding an optional float array and an optional int array. Each is written
 * under its own short tag only when it is non-null, and readField reads it back by matching that
 * tag; unknown tags go to Message.
 */
package com.teltatra.pool;

public class ArrayRecord extends Message 
{

	public final ArrayRecord init()
	{
		this.initBase();
		this.weights = null;
		this.indices = null;
		return this;
	}

	@Override
	public void readField(Reader reader, short fieldTag)
	{
		switch (fieldTag)
		{
			case 17070:
				this.weights = reader.readFloats();
				break;
			case -4755:
				this.indices = reader.readInts();
				break;
			default:
				super.readField(reader, fieldTag);
				break;
		}
	}

	@Override
	public void writeHeader(Writer writer)
	{
		// Writes a fixed type identifier, then the field count that readFields uses to know how
		// many tagged fields follow.
		writer.writeInt(-482359531);
		writer.writeInt(this.fieldCount());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if (this.weights != null)
		{
			writer.writeTag((short)17070);
			writer.writeFloats(this.weights);
		}
		if (this.indices != null)
		{
			writer.writeTag((short)-4755);
			writer.writeInts(this.indices);
		}
	}

	@Override
	public int fieldCount()
	{
		// Counts exactly the fields writeFields emits, so the written count matches the number of
		// tag/value pairs.
		int count = super.fieldCount();
		if (this.weights != null)
			++count;
		if (this.indices != null)
			++count;
		return count;
	}

	public static ArrayRecord create()
	{
		return new ArrayRecord().init();
	}

	public float[] weights;

	public int[] indices;
}
