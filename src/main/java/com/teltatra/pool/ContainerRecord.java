/*
 * Serializable message with three optional arrays: ArrayRecord items, String labels and Animation
 * entries. Each non-null array is written under its own short tag; object arrays are written as a
 * length followed by each element through writeObject. readField reverses this by tag, so field
 * order in the stream does not matter. fieldCount counts the same non-null arrays, so the header
 * count matches what is written.
 */
package com.teltatra.pool;

public class ContainerRecord extends Message 
{

	public final ContainerRecord init()
	{
		this.initBase();
		this.items = null;
		this.labels = null;
		this.entries = null;
		return this;
	}

	@Override
	public void readField(Reader reader, short fieldTag)
	{
		switch (fieldTag)
		{
			case -29200:
				this.labels = reader.readStrings();
				break;
			case 22196:
				// a length of -1 marks a null array
				int entryCount = reader.readInt();
				if (entryCount == -1)
				{
					this.entries = null;
					break;
				}
				this.entries = new Animation[entryCount];
				for (int index = 0; index < entryCount; ++index)
					this.entries[index] = (Animation)reader.readObject();
				break;
			case -10308:
				int itemCount = reader.readInt();
				if (itemCount == -1)
				{
					this.items = null;
					break;
				}
				this.items = new ArrayRecord[itemCount];
				for (int index = 0; index < itemCount; ++index)
					this.items[index] = (ArrayRecord)reader.readObject();
				break;
			default:
				super.readField(reader, fieldTag);
				break;
		}
	}

	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(1210222525);
		writer.writeInt(this.fieldCount());
		this.writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if (this.items != null)
		{
			writer.writeTag((short)-10308);
			// Null arrays are skipped entirely rather than written with the -1 length that the
			// reader also accepts.
			writer.writeInt(this.items.length);
			for (int index = 0; index < this.items.length; ++index)
				writer.writeObject(this.items[index]);
		}
		if (this.labels != null)
		{
			writer.writeTag((short)-29200);
			writer.writeStrings(this.labels);
		}
		if (this.entries != null)
		{
			writer.writeTag((short)22196);
			writer.writeInt(this.entries.length);
			for (int index = 0; index < this.entries.length; ++index)
				writer.writeObject(this.entries[index]);
		}
	}

	@Override
	public int fieldCount()
	{
		int count = super.fieldCount();
		if (this.items != null)
			++count;
		if (this.labels != null)
			++count;
		if (this.entries != null)
			++count;
		return count;
	}

	public static ContainerRecord create()
	{
		return new ContainerRecord().init();
	}

	public ArrayRecord[] items;

	public String[] labels;

	public Animation[] entries;
}
