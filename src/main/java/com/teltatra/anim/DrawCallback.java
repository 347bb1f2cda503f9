/*
 * Lets a registered callback draw a bone's sprite instead of SpriteRenderer.
 */
package com.teltatra.anim;

public interface DrawCallback {
    public void drawSprite(int frameIndex, float x, float y, boolean flipped, float angle, float alpha,
                           float scaleX, float scaleY, float offX, float offY);
}
