/*
 * Pairs a StoreListener array with a count. create returns a pool whose items is the shared
 * zero-length array set by initEmptyArray, so initEmptyArray must run first.
 */
package com.teltatra.pool;

public class StoreListenerArrayPool
{
public com.teltatra.store.StoreListener[] items = null;

public int size = 0;

static public com.teltatra.store.StoreListener[] emptyArray;

public static void initEmptyArray()
	{
	emptyArray = new com.teltatra.store.StoreListener[0];
	}

static public StoreListenerArrayPool create()
	{
	return (new StoreListenerArrayPool()).reset();
	}

final public StoreListenerArrayPool reset()
	{
	this.items = emptyArray;
	return this;
	}

}
