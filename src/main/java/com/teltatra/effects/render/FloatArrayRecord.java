/*
 * Carries an optional float array as one message field, read and written under a single numeric
 * tag next to whatever fields the base message handles; reset clears it.
 */
package com.teltatra.effects.render;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FloatArrayRecord extends Message
{
	public float[] values;

	public static FloatArrayRecord create()
	{
		return new FloatArrayRecord().reset();
	}

	public final FloatArrayRecord reset()
	{
		// Base fields are reset before the array, so a reused instance starts empty.
		initBase();
		this.values = null;
		return this;
	}

	@Override
	public void readField(Reader r, short tag)
	{
		switch (tag)
		{
			case 20892:
				this.values = r.readFloats();
				return;
		}
		// Unknown tags fall through so inherited fields still load.
		super.readField(r, tag);
	}

	@Override
	public void writeHeader(Writer w)
	{
		w.writeInt(-996919601);
		// The count matches what writeFields emits, because fieldCount adds one only for a
		// non-null array.
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w)
	{
		super.writeFields(w);
		// A null array writes nothing for this tag.
		if (this.values != null)
		{
			w.writeTag((short)20892);
			w.writeFloats(this.values);
		}
	}

	@Override
	public int fieldCount()
	{
		int count = super.fieldCount();
		return this.values != null ? count + 1 : count;
	}
}
