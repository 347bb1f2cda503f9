/*
 * Plain record of a pointer's state, position, movement deltas, id and claimed and sticky flags;
 * syncFrom copies all eight fields from another pointer.
 */
package com.teltatra.effects.scene;

public class Pointer
{

	public int state;
	public float x;
	public float y;
	public float deltaX;
	public boolean claimed;
	public boolean sticky;
	public int pointerId;
	public float deltaY;

	public static Pointer create() {
		return new Pointer().self();
	}

	public final Pointer self() {
		return this;
	}

	public final void syncFrom(Pointer src)
	{
		this.state = src.state;
		this.x = src.x;
		this.y = src.y;
		this.deltaX = src.deltaX;
		this.deltaY = src.deltaY;
		this.pointerId = src.pointerId;
		this.sticky = src.sticky;
		this.claimed = src.claimed;
	}

}
