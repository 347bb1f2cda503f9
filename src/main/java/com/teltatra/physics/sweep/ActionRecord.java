/*
 * Holds one sweep result: an index, a start point, an end vector, an offset, a flipped flag and a
 * valid flag. create fills every field through init, which also marks the record valid, and the
 * shape classes store a hit point as start and a normal or edge axis as end.
 */
package com.teltatra.physics.sweep;

import com.teltatra.geom.Vec2;

public class ActionRecord
{

	// Factory

	public static ActionRecord create(int index, Vec2 p0, Vec2 p1, Vec2 pOff, boolean flip)
	{
		return new ActionRecord().init(index, p0, p1, pOff, flip);
	}

	// Method: init

	public final ActionRecord init(int index, Vec2 start, Vec2 end, Vec2 offset, boolean flipped)
	{
		this.index = index;
		this.start = Vec2.copyOf(start);
		this.end = Vec2.copyOf(end);
		this.offset = Vec2.copyOf(offset);
		this.flipped = flipped;
		this.valid = true;

		return this;
	}

	// Method: setValid

	public final boolean setValid(boolean valid)
	{
		// Returns the value just stored, so a caller can set and test it in one expression.
		return this.valid = valid;
	}

	// Method: getEnd

	public final Vec2 getEnd()
	{
		return end;
	}
	
	// Method: getOffset

	public final Vec2 getOffset()
	{
		return offset;
	}

	// Method: getStart

	public final Vec2 getStart()
	{
		return start;
	}

	// Method: getIndex

	public final int getIndex()
	{
		return index;
	}

	// Method: isFlipped

	public final boolean isFlipped()
	{
		return flipped;
	}

	// Method: isValid

	public final boolean isValid()
	{
		return valid;
	}

	// Fields

	public int index;
	public boolean valid;
	public boolean flipped;
	public Vec2 start;
	public Vec2 end;
	public Vec2 offset;

}
