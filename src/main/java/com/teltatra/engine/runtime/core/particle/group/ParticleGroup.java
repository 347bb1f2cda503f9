package com.teltatra.engine.runtime.core.particle.group;

/**
 * Element type of pool/ParticleGroupList. Nothing in the game reads or writes its members, so it has none.
 */
public class ParticleGroup {
}
