/*
 * Stores a 2D translation, rotation and scale and lazily builds a world matrix and its inverse
 * behind two validity flags. copyFrom, setMatrix, the delta helpers and combine clear those flags
 * through invalidate. lerp applies a delta that setBetween computes between two transforms, and
 * combine maps a child through a parent. As a pool Message it writes only non-default fields, each
 * under its own tag, and reads them back by tag.
 */
package com.teltatra.game.scene;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.AngleMath;
import com.teltatra.animation.DebugText;
import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Vec2;

public class Transform extends Message
{
	/**
	 * Translation passed to setTrs; null until getMatrix or setMatrix allocates it, and a null
	 * value is left out of serialization.
	 */
	public Vec2 matrix;
	public float rotation;
	public float scale;
	
	/**
	 * cacheValid guards worldMatrix and inverseValid guards inverseMatrix; the inverse is only
	 * rebuilt after updateWorld has run.
	 */
	public boolean cacheValid;
	public boolean inverseValid;
	public Matrix3 worldMatrix;
	public Matrix3 inverseMatrix;
	public final Vec2 getMatrix()
	{
		if (matrix == null)
		{
			matrix = Vec2.zero();
		}
		return matrix;
	}
	public final void updateWorld()
	{
		if (!cacheValid)
		{
			if (worldMatrix == null)
			{
				worldMatrix = Matrix3.newZero();
			}
			worldMatrix.setTrs(scale, rotation, getMatrix());
			cacheValid = true;
			DebugText.countMatrixCalc();
		}
	}
	public static Matrix3 identity;
	public final void invalidate()
	{
		cacheValid = false;
		inverseValid = false;
	}
	public static void initStatics()
	{
		identity = Matrix3.newZero();
	}

	public final Matrix3 getWorldMatrix()
	{
		updateWorld();
		return worldMatrix;
	}

	public final Matrix3 getInverseMatrix()
	{
		// Runs updateWorld first so the inversion reads a current world matrix. invalidate clears
		// both flags, so the inverse is rebuilt after any change that goes through it.
		updateWorld();
		if (!inverseValid)
		{
			if (inverseMatrix == null)
			{
				inverseMatrix = Matrix3.newZero();
			}
			Matrix3.invert(worldMatrix, inverseMatrix);
			inverseValid = true;
		}
		return inverseMatrix;
	}

	public static Transform create()
	{
		return new Transform().reset();
	}

	public final Transform reset()
	{
		initBase();
		invalidate();
		// A null translation, scale 1 and rotation 0 are the defaults that fieldCount and
		// writeFields leave out.
		matrix = null;
		scale = 1;
		rotation = 0;
		return this;
	}
	public final Transform assign(Transform other)
	{
		// Shares the other transform's Vec2 object, so later in-place edits to either translation
		// show in both; copyFrom copies the values instead.
		matrix = other.matrix;
		scale = other.scale;
		rotation = other.rotation;
		return this;
	}
	

	public final void copyFrom(Transform from)
	{
		invalidate();
		getMatrix().copyFrom(from.getMatrix());
		rotation = from.rotation;
		scale = from.scale;
	}

	public final Vec2 setMatrix(Vec2 matrix)
	{
		invalidate();
		if (this.matrix == null)
		{
			// The first call allocates through Vec2.copyOf and later calls copy into the existing
			// object; the argument is returned, not the stored vector.
			this.matrix = Vec2.copyOf(matrix);
		}
		else
		{
			this.matrix.copyFrom(matrix);
		}
		return matrix;
	}

	// Adds b scaled by dt onto a; rotation is wrapped back into [0, 1].
	public final void lerp(Transform a, Transform b, float dt)
	{
		if (a == null || b == null)
		{
			return;
		}
		invalidate();
		getMatrix().x = (a.getMatrix().x) + (b.getMatrix().x) * dt;
		getMatrix().y = (a.getMatrix().y) + (b.getMatrix().y) * dt;
		scale = (a.scale + b.scale * dt);
		rotation = (a.rotation + b.rotation * dt);
		// With a.rotation 0.9, b.rotation 0.5 and dt 0.5 the sum is 1.15, which one step of
		// wrapping brings to 0.15.
		if (rotation > 1)
		{
			rotation--;
		}
		if (rotation < 0)
		{
			rotation++;
		}
	}

	public final void setBetween(Transform from, Transform to)
	{
		if (from != null)
		{
			invalidate();
			// Stores to minus from as a delta for lerp, with rotation as the shortest angular
			// difference. With a null from, to is taken as a delta from the origin, and when both
			// are null nothing changes.
			getMatrix().copyFrom(to.getMatrix()).subtractInPlace(from.getMatrix());
			scale = to.scale - from.scale;
			rotation = AngleMath.shortestAngleDelta(from.rotation, to.rotation);
		}
		else if (to != null)
		{
			invalidate();
			getMatrix().copyFrom(to.getMatrix());
			scale = to.scale;
			rotation = AngleMath.shortestAngleDelta(0, to.rotation);
		
		}
	}

	public final void setFromSnapshot(Matrix3 matrix)
	{
		invalidate();
		getMatrix().copyFrom(matrix.getTranslation());
		rotation = matrix.getRotation();
		scale = matrix.getScale();
	}

	public final void combine(Transform a, Transform b)
	{
		invalidate();
		
		// Builds a's world matrix if it is stale so that b's translation is mapped into a's space.
		// Scale multiplies, and rotation adds without wrapping.
		if (!a.cacheValid)
		{
			a.updateWorld();
		}
		a.worldMatrix.transformPointInto(b.getMatrix(), this.getMatrix());
		scale = a.scale * b.scale;
		rotation = a.rotation + b.rotation;
	}

	@Override
	public int fieldCount()
	{
		// The count must match what writeFields emits, so both methods use the same three default
		// checks.
		int ret = super.fieldCount();
		if (matrix != null)
		{
			ret++;
		}
		if (scale != 1)
		{
			ret++;
		}
		if (rotation != 0)
		{
			ret++;
		}
		return ret;
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if (matrix != null)
		{
			writer.writeTag((short) 6360);
			writer.writeObject(matrix);
		}
		if (scale != 1)
		{
			writer.writeTag((short) 9991);
			writer.writeFloat(scale);
		}
		if (rotation != 0)
		{
			writer.writeTag((short) 10925);
			writer.writeFloat(rotation);
		}
	}

	@Override
	public void writeHeader(Writer writer)
	{
		// Writes a fixed integer id, then the field count, then the tagged fields; a reader relies
		// on this order.
		writer.writeInt(-1660921963);
		writer.writeInt(fieldCount());
		writeFields(writer);
	}

	@Override
	public void readField(Reader reader, short tag)
	{
		switch (tag)
		{
			case 6360:
			{
				matrix = (Vec2) reader.readObject();
				break;
			}
			case 9991:
			{
				scale = reader.readFloat();
				break;
			}
			case 10925:
			{
				rotation = reader.readFloat();
				break;
			}
			default:
			{
				// Unknown tags go to the base Message so that its own fields are still read.
				super.readField(reader, tag);
				break;
			}
		}

	}
}
