/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package com.teltatra.pool;

public interface Marker 
{
}
