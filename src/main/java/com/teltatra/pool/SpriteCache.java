/*
 * Shares a static id array; preload has an empty body.
 */
package com.teltatra.pool;

public class SpriteCache {
    public static int[] ids;

    public static void preload() {
    }
}
