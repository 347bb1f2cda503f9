package com.teltatra.engine.runtime.core.particle.trail;

/**
 * Element type of pool/ParticleTrailList. Nothing in the game reads or writes its members, so it has none.
 */
public class ParticleTrail {
}
