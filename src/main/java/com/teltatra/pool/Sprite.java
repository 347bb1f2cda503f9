/*
 * Mutable sprite record held in SpriteRenderer's registry by id; applyData copies SpriteData into
 * it and links spriteData, and retained marks that it holds one count in that state's spare.
 */
package com.teltatra.pool;

public class Sprite {

    public boolean retained;
    public int id;
    public int width;
    public int height;
    public float x;
    public float y;
    public int sourceX;
    public int sourceY;
    public int sourceWidth;
    public int sourceHeight;
    public int offsetX;
    public int offsetY;
    public SpriteState spriteData;
    public boolean flipped;
    public int layer;
    public float scale;
    public int priority;
    public Sprite nextInList;
    public Sprite prevInList;

    /**
     * Reads offsetX of the linked state, so spriteData must be set first.
     */
    public final int getDataWidth() {
        return spriteData.offsetX;
    }

    public final int getDataHeight() {
        return spriteData.offsetY;
    }

    public final Sprite init() {
        return this;
    }

    public static Sprite create() {
        return new Sprite().init();
    }

}
