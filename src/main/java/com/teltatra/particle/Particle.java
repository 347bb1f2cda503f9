package com.teltatra.particle;

import com.teltatra.geom.Vec2;

/**
 * State of one emitter particle; the vectors are allocated once and reused when the slot respawns.
 */
public class Particle {

	/**
	 * create sets none of these scalars, so a new particle starts with alive false and all numbers
	 * zero.
	 */
	public boolean alive;
	public int frame;
	public int layer;
	public float age;
	public float lifetime;
	public Vec2 position = Vec2.zero();
	public Vec2 prevPosition = Vec2.zero();
	public Vec2 velocity = Vec2.zero();
	public float rotation;
	public float spin;
	public float size;
	public float sizeRate;
	public float alpha;
	public float alphaRate;
	public float opacity;

	public static Particle create() {
		return new Particle();
	}
}
