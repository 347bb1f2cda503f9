package com.teltatra.core.pool.elements;

/**
 * Element type of pool/PartArrayHolder. Nothing in the game reads or writes its members, so it has none.
 */
public class Part {
}
