/*
 * Empty interface declaring no methods.
 */
package com.teltatra.store;

public interface StoreListener {

}
