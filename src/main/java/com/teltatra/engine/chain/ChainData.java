package com.teltatra.engine.chain;

/**
 * The layout a ChainEffect draws: up to four nodes, given as centres and half sizes in half units
 * (the chain doubles them back), each with its own scale and rotation and an optional earlier
 * node as parent; the sprites the links cycle through; and how the links move.
 */
public class ChainData {
    /**
     * Must hold at least one entry, as the link index is taken modulo its length.
     */
    public int[] sprites;
    public float strength;
    public int segmentCount;
    public float stiffness;
    /**
     * Every node array is indexed by node and must be at least as long as x, which sets the node
     * count.
     */
    public float[] x, y, rx, ry, scaleX, rotation, scaleY;
    /**
     * A negative entry marks a root; any other entry must be a valid node index.
     */
    public int[] parentIndex;
    public float duration;

    /**
     * A negative duration never ends.
     */
    public static ChainData build(int[] sprites, float strength, int segmentCount, float stiffness,
            float[] x, float[] y, float[] rx, float[] ry, float[] scaleX, float[] rotation,
            float[] scaleY, int[] parentIndex, float duration) {
        ChainData data = new ChainData();
        data.sprites = sprites;
        data.strength = strength;
        data.segmentCount = segmentCount;
        data.stiffness = stiffness;
        data.x = x;
        data.y = y;
        data.rx = rx;
        data.ry = ry;
        data.scaleX = scaleX;
        data.rotation = rotation;
        data.scaleY = scaleY;
        data.parentIndex = parentIndex;
        data.duration = duration;
        return data;
    }
}
