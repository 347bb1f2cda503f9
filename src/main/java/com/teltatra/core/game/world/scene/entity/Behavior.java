package com.teltatra.core.game.world.scene.entity;

/**
 * Element type of pool/BehaviorArrayPool. Nothing in the game reads or writes its members, so it has none.
 */
public class Behavior {
}
