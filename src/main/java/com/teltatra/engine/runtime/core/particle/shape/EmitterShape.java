package com.teltatra.engine.runtime.core.particle.shape;

/**
 * Element type of pool/EmitterShapeList. Nothing in the game reads or writes its members, so it has none.
 */
public class EmitterShape {
}
