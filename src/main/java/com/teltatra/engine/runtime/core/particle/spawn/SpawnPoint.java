package com.teltatra.engine.runtime.core.particle.spawn;

/**
 * Element type of pool/SpawnPointList. Nothing in the game reads or writes its members, so it has none.
 */
public class SpawnPoint {
}
