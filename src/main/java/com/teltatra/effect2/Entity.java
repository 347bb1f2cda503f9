/*
 * Base effect with a progress value, a draw hook and a completion test.
 */
package com.teltatra.effect2;

public class Entity {
    public float progress;
    public void draw() { }
    public boolean isFinished() { return false; }
    public final Entity markDirty() { return this;}
}
