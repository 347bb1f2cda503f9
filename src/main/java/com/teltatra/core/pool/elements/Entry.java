package com.teltatra.core.pool.elements;

/**
 * Element type of pool/EntryArrayHolder. Nothing in the game reads or writes its members, so it has none.
 */
public class Entry {
}
