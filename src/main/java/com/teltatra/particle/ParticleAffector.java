package com.teltatra.particle;

/**
 * Base class for per-particle behaviours attached to a ParticleEmitter
 * 
 */
public class ParticleAffector {

	// Affector attributes
	public boolean finished;

	// The emitter associated with this affector
	public ParticleEmitter emitter;
	
	/**
	 * Whether the emitter should query the area around its particles
	 * for this affector
	 * 
	 */
	public boolean isTimed() {
		// The emitter uses true here to switch on its grid-query path and to disable per-step
		// affector updates in the main loop.
		return false;
	}
	
	/**
	 * Scale of the area queried around the particles
	 * 
	 */
	public float getDuration() {
		// Read once in addAffector and stored as affectorDuration, which sets how far the query
		// box is inflated beyond the particle bounds.
		return 0.0f;
	}

	/**
	 * Associate with an emitter
	 * 
	 */
	public final ParticleAffector setEmitter(ParticleEmitter emitter) {
		this.emitter = emitter;
		return this;
	}

	/**
	 * Updates the particle's behavior
	 * @return Whether the particle should survive
	 * 
	 */
	public boolean update(float dt, int id) {
		// Returning false kills the particle with the given slot id and stops the remaining
		// affectors for it.
		return true;
	}
}
