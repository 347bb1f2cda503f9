/*
 * One node of a singly linked list pairing an integer id with a byte array.
 */
package com.teltatra.rfnative.rflib;

class CacheEntry {
	public byte[] data;
	public CacheEntry next;
	public int id;
}
