/*
 * Plays keyframed sprite animations from loaded AnimationData. Each update first rebuilds a pose
 * of Frame objects for the current key, interpolating sprite values at the elapsed time. It then
 * advances the clock and the key index. Frames come from a reusable pool and are linked to parents
 * through a second list that cell flags index, with root as the default parent. draw and
 * updateBounds walk the pose in build order, applying parents between saveState and restoreState.
 * Data can arrive later through onResult, which replays a by-name request made before the data
 * existed and refreshes the bounding box.
 */
package com.teltatra.animation.frame;

import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Layer;
import com.teltatra.anim.Region;
import com.teltatra.anim.Scene;
import com.teltatra.anim.SceneList;
import com.teltatra.anim.Sprite;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.FrameList;
import com.teltatra.pool.KeyIndex;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.tasks.ResultCallback;
import com.teltatra.tasks.ResultTask;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

public class AnimationPlayer implements ResultCallback {
    /**
     * Static, so switching it on turns on the debug crosses and outline for every player at once.
     */
    public static boolean debugDraw;
    public AnimationData data;
    /**
     * Playback clock in milliseconds since the start of the current animation; update folds it
     * back into the scene duration, e.g. 2300 ms in a 1000 ms loop becomes 300.
     */
    public float elapsedMs;
    /**
     * Index into the current scene's layers, which act as keys: each key's width is its start time
     * in ms and its cells become the frames of the pose.
     */
    public int keyIndex;
    public boolean playing;
    public boolean paused;
    public int animIndex;
    /**
     * Pool of Frame objects reused between updates; only the first frameCount entries belong to
     * the current pose, and older values remain in the rest.
     */
    public FrameList frames;
    public int frameCount;
    /**
     * Default parent for cells whose flags is -1 and tileId is not 1; draw stores the caller's
     * angle in its rotation.
     */
    public Frame root;
    public KeyIndex scratch;
    /**
     * Parent list rebuilt each update; it holds only the frames of cells with tileId 1, in build
     * order, so a cell's flags value indexes this list, not frames.
     */
    public FrameList framePool;
    /**
     * Bounding box of the visible pose relative to the draw origin, filled by updateBounds.
     */
    public float minX,minY,maxX, maxY;
    /**
     * When set, getFrame and getKeyFrame wrap past the last key to key 0 and update rewinds
     * instead of stopping.
     */
    public boolean looping;
    /**
     * Loop flag kept with a pending playAnimationByName request so onResult can replay it.
     */
    public boolean pendingLoop;

    public static void clearDebugFlag() {
        debugDraw = false;
    }
    public void update(float dt) {
        if (data == null) return;
        SceneList rig = getRig();
        Scene scene = rig.scenes[animIndex];
        // rebuild the frames of the current key; cells with tileId 1 are kept as parents
        if (scene.layers[keyIndex].cells != null) {
            framePool.clear();
            frameCount = 0;
            int numCells = scene.layers[keyIndex].cells.length;
            for (int i = 0; i < numCells; i++) {
                Cell event = getEvent(keyIndex, i);
                Frame parent = null;
                // A flags value other than -1 selects an earlier parent cell's frame; a cell with
                // tileId 1 and flags -1 gets no parent at all.
                if (event.flags != -1) {
                    parent = framePool.get(event.flags);
                } else if (event.tileId != 1) {
                    parent = root;
                }
                // The pose uses elapsedMs and keyIndex as they were before this call advances
                // them, so it trails the clock by one update; selectAnimation and updateBounds
                // call update(0) to rebuild at the current time.
                Frame frame = interpolateFrame(parent, event);
                // Adding after interpolation means a cell can only name parents built before it,
                // which keeps parents ahead of their children in frames.
                if (event.tileId == 1) {
                    framePool.add(frame);
                }
            }
        }

        // Stopped or paused players still get a fresh pose above, but their clock does not move.
        if (!playing || paused) {
            return;
        }
        elapsedMs += dt * 1000;
        if (data == null) return;

        float duration = rig.scenes[animIndex].scale;
        int numKeys = rig.scenes[animIndex].layers.length;
        // A restart begun by selectAnimation takes its loop mode from the scene's enabled flag;
        // playAnimation clears the flag and sets looping itself.
        if (restartPending) {
            looping = rig.scenes[animIndex].enabled;
        }
        // Whole durations are removed one at a time: with 1000 ms, 2300 ms becomes 300 ms and the
        // key restarts at 0. A non-looping animation instead stops on its last key with the clock
        // pinned at the duration.
        while (elapsedMs > duration) {
            elapsedMs -= duration;
            if (!looping) {
                playing = false;
                elapsedMs = duration;

                keyIndex = numKeys - 1;
                return;
            }
            keyIndex = 0;
        }
        // The comparison key is the next one, whose width is when the current key ends; on the
        // last key it is key 0 when looping and the current key otherwise.
        Layer keyFrame = getFrame(keyIndex);
        Layer temp = getFrame(keyIndex + 1);
        if (temp != null) {
            keyFrame = temp;
        }
        // Advances keyIndex while the clock has passed the next key's start: with keys at 0, 200
        // and 500 ms, elapsedMs 350 and keyIndex 0, 350 > 200 moves to key 1, then 350 > 500
        // fails, leaving key 1.
        while ((int) elapsedMs > keyFrame.width) {
            keyIndex++;
            // Past the last key: if time remains before the duration, the last key holds until
            // then; otherwise the animation loops from key 0 or stops as above.
            if (keyIndex > numKeys - 1) {
                if (elapsedMs < duration) {
                    keyIndex = numKeys - 1;
                    temp = getFrame(keyIndex);
                    keyFrame = getFrame(keyIndex + 1);
                    if (keyFrame == null) {
                        return;
                    }
                    return;
                } else {
                    if (!looping) {
                        playing = false;
                        elapsedMs = duration;

                        keyIndex = numKeys - 1;
                        return;
                    }
                    keyIndex = 0;
                    elapsedMs -= duration;
                }
            }
            keyFrame = getFrame(keyIndex);
            temp = getFrame(keyIndex + 1);
            if (temp != null) {
                keyFrame = temp;
            }
        }

    }
    /**
     * Releases every id in the list, including 0, whereas loadTextures skips 0.
     */
    public final void unloadTextures() {
        if (data != null && data.textureIds != null) {
            for (int i = 0; i < data.textureIds.length; i++) {
                SpriteRenderer.releaseById(data.textureIds[i]);
            }
        }
    }

    /**
     * Called by setAnimationData and onResult; each call retains every nonzero id once more.
     */
    public final void loadTextures() {
        if (data != null && data.textureIds != null) {
            for (int i = 0; i < data.textureIds.length; i++) {
                if (data.textureIds[i] != 0) {
                    SpriteRenderer.retainById(data.textureIds[i]);
                }
            }
        }
    }

    /**
     * The time is given in seconds. keyIndex moves to the key that holds this time.
     */
    public final void seek(float time) {
        elapsedMs = time * 1000.0f;
        keyIndex = 0;
        if (data != null) {
            Layer[] keys = getRig().scenes[animIndex].layers;
            // Stops at the last key whose start is below the time: with keys at 0, 200 and 500 ms,
            // seek(0.3) gives 300 ms and key 1. playing and the pose are untouched until the next
            // update.
            while (keyIndex + 1 < keys.length && (int) elapsedMs > keys[keyIndex + 1].width) {
                keyIndex++;
            }
        }

    }

    /**
     * Counts scenes in the first scene list, the same list getRig returns; 0 before data arrives,
     * which makes the by-name lookups store a pending request.
     */
    public final int getAnimationCount() {
        return data != null ? data.frames[0].scenes.length : 0;
    }

    /**
     * Leaves the last built pose in frames, so draw still shows it until the next update.
     */
    public final void stop() {
        playing = false;
        keyIndex = 0;
        elapsedMs = 0;
    }

    public final float getElapsedSeconds() {
        return elapsedMs * 0.001f;
    }

    /**
     * Called by setAnimationData, so assigning new data replaces the pools, the parent list and
     * root, and leaves animation 0 selected and not playing.
     */
    public final void initialize() {
        framePool = FrameList.obtain();
        data = null;
        animIndex = 0;
        playing = false;
        paused = false;
        root = Frame.createWith(null, 0.0f, Vec2.of(0.0f, 0.0f), Vec2.of(1.0f, 1.0f), Vec2.of(0.0f, 0.0f), 0, -1);
        frames = FrameList.obtain();
        scratch = KeyIndex.create();
    }

    /**
     * Needs data to be non-null; the other lookups index frames[0] directly as well.
     */
    public final SceneList getRig() {
        return data.frames[0];

    }

    /**
     * Reads the per-cell key frames in regions[index]; a column past the end gives column 0 when
     * looping and null otherwise, which interpolateFrame treats as holding the current values.
     */
    public final Layer getKeyFrame(int index, int layerIndex) {
        Region region = data.frames[0].scenes[animIndex].regions[index];
        if (region.layers.length > layerIndex) {
            return region.layers[layerIndex];
        }
        return looping ? region.layers[0] : null;
    }

    /**
     * Hands out frames[frameCount] and creates a new Frame only when every pooled one is in use;
     * update resets frameCount to 0 before each rebuild.
     */
    public final Frame obtainFrame() {
        Frame returnVal;
        if (frameCount < frames.getSize()) {
            returnVal = frames.get(frameCount);
        } else {
            returnVal = Frame.createWith(null, 0.0f, Vec2.of(0.0f, 0.0f), Vec2.of(0.0f, 0.0f), Vec2.of(0.0f, 0.0f), 0, 0);
            frames.add(returnVal);
        }
        frameCount++;
        return returnVal;
    }

    /**
     * Returns null when the key index or cell index is out of range; drawFromCursor relies on that
     * null to end its pass.
     */
    public final Cell getEvent(int index, int layerIndex) {
        Scene scene = data.frames[0].scenes[animIndex];
        if (scene.layers.length > index) {
            Layer frame = scene.layers[index];
            if (frame.cells.length > layerIndex) {
                return frame.cells[layerIndex];
            }

        }
        return null;
    }

    /**
     * Linear progress between the two keys' start times: keys at 200 and 500 ms with elapsedMs 350
     * give 0.5. When the next key does not start later (last key or wrap to key 0), progress runs
     * to the scene duration: duration 800, key at 500 and 650 ms give 0.5. A non-positive
     * remaining span yields 0, and the result is not clamped to 0..1.
     */
    public final float getFraction(Layer currentKeyFrame, Layer nextKeyFrame) {
        float fraction = 0;
        if (nextKeyFrame.width > currentKeyFrame.width) {
            fraction = (elapsedMs - currentKeyFrame.width) / (float) (nextKeyFrame.width - currentKeyFrame.width);
        } else {
            float toLevel = getRig().scenes[animIndex].scale - currentKeyFrame.width;
            if (toLevel > 0) {
                fraction = (elapsedMs - currentKeyFrame.width) / toLevel;
            }
        }
        return fraction;
    }

    /**
     * Resets the player through initialize, then retains the new data's textures; returns this for
     * chaining.
     */
    public final AnimationPlayer setAnimationData(AnimationData data) {
        initialize();
        this.data = data;
        keyIndex = 0;
        loadTextures();
        return this;
    }

    /**
     * Blends the cell's key frame (regions[row], column) with the next column by getFraction. The
     * sprite values land in differently named Frame fields: originX becomes rotation, rotation and
     * alpha become direction (read by draw as x and y scale), offsets become pivot, originY
     * becomes alpha, height becomes flags.
     */
    public final Frame interpolateFrame(Frame parent, Cell event) {
        Layer currentKeyFrame = getKeyFrame(event.row, event.column);
        Layer nextKeyFrame = getKeyFrame(event.row, event.column+1);
        if (nextKeyFrame == null) {
            nextKeyFrame = currentKeyFrame;
        }
        Sprite currentSprite = currentKeyFrame.sprites[0];
        Sprite nextSprite = nextKeyFrame.sprites[0];
        float fraction = getFraction(currentKeyFrame, nextKeyFrame);

        float x = currentSprite.x + (nextSprite.x - currentSprite.x) * fraction;
        float y = currentSprite.y + (nextSprite.y - currentSprite.y) * fraction;
        float scaleY = currentSprite.originY + (nextSprite.originY - currentSprite.originY) * fraction;
        float scaleX = currentSprite.originX;
        float scaleX2 = nextSprite.originX;
        // The sign of the key frame height picks which way originX travels around a cycle of one:
        // from 0.9 to 0.1 with a negative height the target becomes 1.1, so the value rises
        // through 1.0; with a positive height, 0.1 to 0.9 becomes 0.1 to -0.1.
        if (currentKeyFrame.height < 0 && scaleX2 - scaleX < 0) {
            scaleX2 = scaleX2 + 1;
        } else if (currentKeyFrame.height > 0 && scaleX2 - scaleX > 0) {
            scaleX2 = scaleX2 - 1;
        }
        scaleX = scaleX + (scaleX2 - scaleX) * fraction;


        float rotation = currentSprite.rotation + (nextSprite.rotation - currentSprite.rotation) * fraction;
        float alpha = currentSprite.alpha + (nextSprite.alpha - currentSprite.alpha) * fraction;
        float offsetX = currentSprite.offsetX + (nextSprite.offsetX - currentSprite.offsetX) * fraction;
        float offsety = currentSprite.offsetY + (nextSprite.offsetY - currentSprite.offsetY) * fraction;

        Frame frameTemp = obtainFrame();
        frameTemp.id = event.order;
        frameTemp.parent = parent;
        frameTemp.rotation = scaleX;
        frameTemp.position.set(x, y);
        frameTemp.direction.set(rotation, alpha);
        frameTemp.pivot.set(offsetX, offsety);
        frameTemp.flags = currentKeyFrame.height;
        frameTemp.layer = currentSprite.frame;
        frameTemp.alpha = scaleY;
        return frameTemp;
    }

    /**
     * Set with pendingName when a by-name request finds no scene; true makes onResult replay it
     * with playAnimationByName, false with selectAnimationByName.
     */
    public boolean pendingByName;
    public String pendingName;

    /**
     * Key at index in the current scene; past the end it returns key 0 when looping and null
     * otherwise, which update uses to detect the last key.
     */
    public final Layer getFrame(int index) {
        return data.frames[0].scenes[animIndex].layers.length <= index ?
                (looping ? data.frames[0].scenes[animIndex].layers[0] : null)
                : data.frames[0].scenes[animIndex].layers[index];

    }

    /**
     * Receives loaded AnimationData; if data is already present, the new frames and texture ids
     * are copied into the existing object instead of replacing it.
     */
    @Override
    public void onResult(ResultTask task) {
        AnimationData tempData = (AnimationData) task.data;
        if (data != null) {
            this.data.frames = tempData.frames;
            this.data.textureIds = tempData.textureIds;
            keyIndex = 0;
        } else {
            this.data = tempData;
        }
        // An animation index beyond the new scene count is reset to 0 and playback stops.
        if (animIndex >= data.frames[0].scenes.length) {
            playing = false;
            animIndex = 0;
        }
        loadTextures();
        // The pending request is cleared after its single replay, so a name that is still missing
        // is not kept.
        if (!Strings.isNullOrEmpty(pendingName)) {
            if (pendingByName) {
                playAnimationByName(pendingName, pendingLoop);
            } else {
                selectAnimationByName(pendingName);
            }
            pendingName = null;
        }
        updateBounds();

    }

    /**
     * Computes the box around the current pose: update(0) rebuilds the frames without moving the
     * clock, each visible frame's four sprite corners are rotated and offset, and every frame's
     * saved state is restored at the end.
     */
    public final void updateBounds() {
        this.update(0);
        // Inverted extremes make the first extendBounds call set all four values; with no visible
        // frame they stay inverted.
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (int i = 0; i < frameCount; i++) {
            Frame frame = frames.get(i);
            frame.saveState();
            frame.applyParent(frame.parent);
            if (frame.layer != 0 && frame.alpha > 0) {
                float left, right, top, bottom;
                // Corners are measured from the pivot, a fraction of the sprite size, and scaled
                // by direction: width 100, pivot.x 0.25 and direction.x 2 give left -50 and right
                // 150.
                left = -SpriteRenderer.getWidth(frame.layer) * frame.pivot.x * (frame.direction.x);
                right = SpriteRenderer.getWidth(frame.layer) * (1 - frame.pivot.x) * (frame.direction.x);
                top = SpriteRenderer.getHeight(frame.layer) * (1 - frame.pivot.y) * (frame.direction.y);
                bottom = -SpriteRenderer.getHeight(frame.layer) * frame.pivot.y * (frame.direction.y);
                // rotate
                extendBounds(frame.position.x + rotateX(left, bottom, frame.rotation), frame.position.y + rotateY(left, bottom, frame.rotation));
                extendBounds(frame.position.x + rotateX(right, bottom, frame.rotation), frame.position.y + rotateY(right, bottom, frame.rotation));
                extendBounds(frame.position.x + rotateX(left, top, frame.rotation), frame.position.y + rotateY(left, top, frame.rotation));
                extendBounds(frame.position.x + rotateX(right, top, frame.rotation), frame.position.y + rotateY(right, top, frame.rotation));
            }
        }
        for (int i = 0; i < frameCount; i++) {
            Frame frame = frames.get(i);
            frame.restoreState();
        }

    }

    /**
     * x part of rotating the point (left, bottom) by rotation with the cosTurns/sinTurns pair;
     * rotateY gives the matching y part.
     */
    public final float rotateX(float left, float bottom, float rotation) {
        return (MathUtil.cosTurns(rotation) * left) - (MathUtil.sinTurns(rotation) * bottom);
    }

    public final float rotateY(float left, float bottom, float rotation) {
        return (MathUtil.sinTurns(rotation) * left) + (MathUtil.cosTurns(rotation) * bottom);
    }

    /**
     * Draws the pose built by the last update at (x, y): positions and sizes are multiplied by
     * scale and opacity by alpha, while flipY mirrors the x offset and negates the rotation.
     * Frames are visited in build order, so each parent is applied before its children.
     */
    public final void draw(float x, float y, float scale, float alpha, float rotAngle, boolean flipY) {
        if (data == null || alpha <= 0.001f) {
            return;
        }
        SceneList rig = getRig();
        // The caller's angle is stored on root, the parent of cells without flags; a first frame
        // with a different parent gets it added directly below.
        root.rotation = rotAngle;

        for (int i = 0; i < frameCount; i++) {
            Frame frame = frames.get(i);
            frame.saveState();
            if (i == 0 && frame.parent != root) {
                // stack the angle
                frame.rotation += rotAngle;
            }
            frame.applyParent(frame.parent);
            if (frame.layer == 0 || !(frame.alpha > 0.0f)) {
                continue;
            }

            float scaleX = 1;
            float scaleY = 1;
            float thisX = x + ((flipY ? -1 * 1 : 1 * 1) * (scale * frame.position.x));
            float thisY = y + ((scale * frame.position.y));
            // The sprite's own anchor is saved, replaced by the frame pivot for this draw and put
            // back afterwards.
            float px = SpriteRenderer.getX(frame.layer);
            float py = SpriteRenderer.getY(frame.layer);
            SpriteRenderer.setPosition(frame.layer, frame.pivot.x, frame.pivot.y);
            float rotateRad = (flipY) ?  -frame.rotation : frame.rotation;
            // A parent with a style draws the sprite itself and also receives the pivot.
            if (frame.parent != null && frame.parent.style != null) {
                frame.parent.style.drawSprite(frame.layer, thisX, thisY, flipY, rotateRad, (frame.alpha * alpha), scaleX * (scale * frame.direction.x), scaleY * (scale * frame.direction.y), frame.pivot.x, frame.pivot.y);
            } else {
                SpriteRenderer.draw(frame.layer, thisX, thisY, flipY, rotateRad, frame.alpha * alpha, scaleX * (scale * frame.direction.x), scaleY * (scale * frame.direction.y));
            }
            SpriteRenderer.setPosition(frame.layer, px, py);

            if (debugDraw) {

                QuadRenderer.setColor(0x00FF00FF);
                float x1 = thisX;
                float x2 = thisY;
                float w = 10 * scale * 0.5f;
                QuadRenderer.drawHighlight(x1 - w, x2, x1 + w, x2);
                QuadRenderer.drawHighlight(x1, x2 - w, x1, x2 + w);
            }

        }
        // Undoes saveState for every frame so the pooled frames keep their interpolated values for
        // the next draw or bounds pass.
        for (int i = 0; i < frameCount; i++) {
            Frame frame = frames.get(i);
            frame.restoreState();
        }
        if (debugDraw) {
            QuadRenderer.setColor(0xFF00FF);
            float x1 = x;
            float y1 = y;
            float w = 40 * scale * 0.5f;
            QuadRenderer.drawHighlight(x1 - w, y1, x1 + w, y1);
            QuadRenderer.drawHighlight(x1, y1 - w, x1, y1 + w);
            QuadRenderer.setColor(0x00FF00);
            // Outline width and height add the absolute extents on both sides of the origin.
            QuadRenderer.drawOutline(minX + x1, minY + y1, MathUtil.absFloat(maxX) + MathUtil.absFloat(minX), MathUtil.absFloat(maxY) + MathUtil.absFloat(minY));
        }
    }

    public final void extendBounds(float x, float y) {
        minX = MathUtil.minFloat(x, minX);
        maxX = MathUtil.maxFloat(x, maxX);
        minY = MathUtil.minFloat(y, minY);
        maxY = MathUtil.maxFloat(y, maxY);
    }

    /**
     * Returns seconds; a negative index means the current animation, e.g. a scale of 1500 ms gives
     * 1.5.
     */
    public final float getDuration(int animation) {
        if(animation<0) {
            animation = animIndex;
        }
        return getRig().scenes[animation].scale * 0.001f;
    }


    /**
     * A negative index changes nothing and returns false; otherwise playback restarts at time 0
     * and key 0, restartPending lets update take the loop mode from the scene, and update(0)
     * builds a pose before the first draw.
     */
    public boolean selectAnimation(int index) {
        if (index >= 0) {
            keyIndex = 0;
            elapsedMs = 0;
            animIndex = index;
            playing = true;
            paused = false;
            restartPending = true;
            update(0.0f);

            return true;
        } else
            return false;
    }

    public boolean restartPending;

    /**
     * Goes through the overridable selectAnimation, then replaces the scene's loop flag with loop
     * and rebuilds the pose under that mode.
     */
    public final boolean playAnimation(int index, boolean loop) {
        if (index >= 0) {
            selectAnimation(index);
            restartPending = false;
            looping = loop;
            update(0);
            return true;
        }
        return false;
    }

    /**
     * Linear search by scene name; with no data getAnimationCount is 0, so the name is always
     * stored for onResult.
     */
    public final boolean selectAnimationByName(String name) {
        // looks at data, takes string
        for (int i = 0; i < getAnimationCount(); i++) {
            if (Strings.equalsNullSafe(name, data.frames[0].scenes[i].name)) {
                selectAnimation(i);
                return true;
            }
        }
        // took string and no matching index, stores pending animation in a name
        this.pendingName = name;
        pendingByName = false;
        return false;
    }

    public final boolean playAnimationByName(String name, boolean loop) {
        // looks at data, takes string
        for (int i = 0; i < getAnimationCount(); i++) {
            if (Strings.equalsNullSafe(name, data.frames[0].scenes[i].name)) {
                playAnimation(i, loop);
                return true;
            }
        }
        // took string and no matching index, stores pending animation in a name
        this.pendingName = name;
        pendingByName = true;
        // Kept so the replay in onResult uses the same loop mode.
        pendingLoop = loop;
        return false;
    }
}
