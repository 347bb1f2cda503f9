package com.teltatra.engine.runtime.core.frame;

/**
 * Element type of pool/FrameEntryList. Nothing in the game reads or writes its members, so it has none.
 */
public class FrameEntry {
}
