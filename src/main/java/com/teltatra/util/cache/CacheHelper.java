/*
 * Declares one static method whose empty body does nothing when called.
 */
package com.teltatra.util.cache;

public class CacheHelper {
    public static void trimCache() {
    }
}
