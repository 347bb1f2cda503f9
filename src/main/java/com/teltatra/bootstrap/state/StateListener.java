package com.teltatra.bootstrap.state;

/**
 * Element type of pool/ObjectArrayList.
 */
public interface StateListener {
}
