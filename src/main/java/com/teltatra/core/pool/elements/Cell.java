package com.teltatra.core.pool.elements;

/**
 * Element type of pool/CellArrayHolder. Nothing in the game reads or writes its members, so it has none.
 */
public class Cell {
}
