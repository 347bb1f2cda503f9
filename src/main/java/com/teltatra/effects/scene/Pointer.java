package com.teltatra.effects.scene;

public class Pointer
{

	public int mode;
	public float originX;
	public float originY;
	public float opacity;
	public boolean visible;
	public boolean enabled;
	public int layer;
	public float thickness;

	public static Pointer create() {
		return new Pointer().self();
	}

	public final Pointer self() {
		return this;
	}

	/**
	 * Copies every field; a new field must be added here too.
	 */
	public final void copyFrom(Pointer src)
	{
		this.mode = src.mode;
		this.originX = src.originX;
		this.originY = src.originY;
		this.opacity = src.opacity;
		this.thickness = src.thickness;
		this.layer = src.layer;
		this.enabled = src.enabled;
		this.visible = src.visible;
	}

}
