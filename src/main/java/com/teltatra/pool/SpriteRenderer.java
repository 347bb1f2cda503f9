/*
 * Static registry and draw path for sprites keyed by id, with reference counting on their shared
 * SpriteState. applyData creates or updates sprites. drawSprite filters the request, retains the
 * sprite, and either draws it or promotes a state that is not ready. Retaining appends to
 * drawQueue and adds one to the state's spare; release and evictStale undo this and demote a state
 * whose count reaches zero. init must run first.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.ShaderProgram;
import com.teltatra.effects.scene.UpdateRouter;
import com.teltatra.effects.scene.NodeList;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.GlState;
import com.teltatra.rfnative.rflib.MathUtil;

public class SpriteRenderer {

    public static IntObjectMapArr sprites;
    /**
     * Retained sprites, walked from the tail by evictStale.
     */
    public static NodeList drawQueue;
    /**
     * Optional override program; when null, drawSprite uses GlState.spriteProgram.
     */
    public static ShaderProgram shader;
    /**
     * Largest offsetX times offsetY of any state linked by applyData since the last resetMaxSize.
     */
    public static int maxSize;

    public static void resetMaxSize() {
        maxSize = 0;
    }

    /**
     * Returns how many states were demoted. Tail sprites are dropped while their priority is below
     * frameCount minus one: at frame 10 the cutoff is 9, so priority 7 is dropped and priority 9
     * stops the walk. Every dropped sprite loses its retain, but only a state whose spare reaches
     * zero is demoted and counted.
     */
    public static int evictStale() {
        int cutoff = FrameTimer.frameCount - 1;
        Sprite e = drawQueue.getTail();
        int evictions = 0;

        while (e != null) {
            if (e.priority >= cutoff) {
                break;
            }
            e.retained = false;
            e.spriteData.spare--;
            drawQueue.remove(e);

            if (e.spriteData.spare == 0) {
                ++evictions;
                Display2.getRenderer().demote(e.spriteData);
            }

            e = drawQueue.getTail();
        }

        // Nothing was old enough: drop sprites from the front until one state is freed.
        if (evictions == 0) {
            // Priority is ignored here; if the queue empties before any state reaches zero, 0 is
            // returned.
            do {
                e = drawQueue.getTail();

                if (e == null) {
                    return evictions;
                }

                e.retained = false;
                e.spriteData.spare--;
                drawQueue.remove(e);
            } while (e.spriteData.spare != 0);

            ++evictions;
            Display2.getRenderer().demote(e.spriteData);
        }

        return evictions;
    }

    public static void draw(int spriteId, float x, float y, float srcX, float srcY, float srcW, float srcH,
                            boolean flipX, float depth, float opacity, float w, float h) {
        drawSprite(sprites.get(spriteId), x, y, srcX, srcY, srcW, srcH, flipX, depth, opacity, w, h);
    }

    /**
     * Draws the source rectangle 0,0,1,1; on maps to flipX, pos to depth and r to opacity.
     */
    public static void draw(int spriteId, float tx, float ty, boolean on, float pos, float r, float w, float h) {
        drawSprite(sprites.get(spriteId), tx, ty, 0, 0, 1f, 1f, on, pos, r, w, h);
    }

    /**
     * States with index 1 are never retained. The retained flag counts spare once per sprite, so a
     * repeated call only appends to the queue again, and only when the state's flipped is false.
     */
    public static void retain(Sprite sprite) {
        if (sprite.spriteData.index != 1) {
            if (!sprite.spriteData.flipped) {
                drawQueue.append(sprite);
            }

            if (!sprite.retained) {
                sprite.retained = true;
                sprite.spriteData.spare++;
                Display2.getRenderer().promote(sprite.spriteData);
            }
        }
    }

    public static void drawSprite(Sprite sprite, float x, float y, float srcX, float srcY, float srcW,
                                  float srcH, boolean flipX, float depth, float opacity, float w, float h) {
        if (GlState.spriteProgram != null) {
            // Clamps to 0..1: 1.5 becomes 1 and -0.2 becomes 0, which then returns below without
            // retaining.
            if (opacity < 0 || opacity > 1) {
                opacity = MathUtil.maxFloat(0, MathUtil.minFloat(1.0f, opacity));
            }

            if (opacity == 0 || w == 0 || h == 0) {
                return;
            }

            // Record the fact that we need to keep this thing...
            retain(sprite);

            // A state not reporting 1 draws nothing this call; it is promoted again when it has no
            // payload, is not pinned and does not have index 1.
            if (sprite.spriteData.getState() != 1) {
                if (sprite.spriteData.payload == null && !sprite.spriteData.isPinned() &&
                        sprite.spriteData.index != 1) {
                    Display2.getRenderer().promote(sprite.spriteData);
                }
            } else {
                // Each layer step adds a quarter to the depth.
                float effectiveOpacity = opacity * sprite.scale;
                float posWithDepth = depth + sprite.layer * 0.25f;
                // The width is negated when exactly one of flipX and sprite.flipped is true.
                float r = flipX ^ sprite.flipped ? -w : w;

                if (shader == null) {
                    GlState.useProgram(GlState.spriteProgram);
                } else {
                    GlState.useProgram(shader);
                }

                Display2.drawSprite(sprite, srcX, srcY, srcW, srcH, x, y, posWithDepth,
                        effectiveOpacity, r, h);
            }
        }
    }

    public static void applyData(SpriteData data) {
        Sprite sprite;

        // Looks up the sprite by data.id, or creates and registers it, and then overwrites its
        // geometry with the message values.
        if (sprites.containsKey(data.id)) {
            sprite = sprites.get(data.id);
        } else {
            sprite = Sprite.create();
            sprite.id = data.id;
            sprites.put(sprite.id, sprite);
        }

        sprite.width = data.width;
        sprite.height = data.height;
        sprite.sourceX = data.sourceX;
        sprite.sourceY = data.sourceY;
        sprite.sourceWidth = data.sourceWidth;
        sprite.sourceHeight = data.sourceHeight;
        sprite.offsetX = data.offsetX;
        sprite.offsetY = data.offsetY;
        sprite.x = data.x;
        sprite.y = data.y;
        sprite.flipped = data.flipped;
        sprite.layer = data.layer;
        sprite.scale = data.scale;

        // Sync the associated SpriteState.
        SpriteState newData = UpdateRouter.store.get(data.dataId);

        if (sprite.spriteData == null) {
            sprite.spriteData = newData;
        } else if (sprite.spriteData != newData) {
            // A retained sprite is released from the old state and retained on the new one, so
            // both spare counts stay correct; if the new state has index 1, retain skips it and
            // the sprite ends unretained.
            if (sprite.retained) {
                releaseById(sprite.id);
                sprite.spriteData = newData;
                retainById(sprite.id);
            } else {
                sprite.spriteData = newData;
            }
        }

        // Example: a state with offsetX 32 and offsetY 16 raises maxSize to 512 if it was smaller.
        if (maxSize < sprite.getDataWidth() * sprite.getDataHeight()) {
            maxSize = sprite.getDataWidth() * sprite.getDataHeight();
        }
    }

    public static Sprite getSprite(int spriteId) {
        return sprites.get(spriteId);
    }

    public static void init() {
        sprites = IntObjectMapArr.create(0);
        drawQueue = NodeList.create();
    }

    public static void applyAll(SpriteData[] array) {
        for (int i=0; i<array.length; ++i) {
            applyData(array[i]);
        }
    }

    /**
     * Null slots in the value array are skipped; each sprite linked to spriteState is released.
     */
    public static void releaseFor(SpriteState spriteState) {
        Sprite[] entries = sprites.getValues();

        for (int i=0; i<entries.length; ++i) {
            if (entries[i] != null && entries[i].spriteData == spriteState) {
                release(entries[i]);
            }
        }
    }

    /**
     * Does nothing for an unretained sprite, so calling it twice decrements spare only once.
     */
    public static void release(Sprite sprite) {
        if (sprite.retained) {
            sprite.retained = false;
            sprite.spriteData.spare--;

            drawQueue.remove(sprite);

            if (sprite.spriteData.spare == 0) {
                if (sprite.spriteData.index == 1) {
                    Display2.getRenderer().demote(sprite.spriteData);
                } else {
                    Display2.getRenderer().demote(sprite.spriteData);
                }
            }
        }
    }

    public static void setPosition(int spriteId, float x, float y) {
        Sprite sprite = sprites.get(spriteId);
        sprite.x = x;
        sprite.y = y;
    }

    public static void retainAll(int[] spriteIds) {
        for (int i=0; i<spriteIds.length; ++i) {
            retainById(spriteIds[i]);
        }
    }

    public static int getWidth(int spriteId) {
        return sprites.get(spriteId).width;
    }

    public static int getHeight(int spriteId) {
        return sprites.get(spriteId).height;
    }

    public static void retainById(int spriteId) {
        retain(sprites.get(spriteId));
    }

    public static void releaseById(int spriteId) {
        release(sprites.get(spriteId));
    }

    /**
     * True only for a retained sprite whose state reports 1, the case in which drawSprite draws.
     */
    public static boolean isActiveAnimated(int spriteId) {
        Sprite self = sprites.get(spriteId);
        return self.retained && self.spriteData.getState() == 1;
    }

    public static float getX(int id) {
        return sprites.get(id).x;
    }

    public static float getY(int id) {
        return sprites.get(id).y;
    }

}
