/*
 * Plays keyframed bone animations from AnimationData; only frames[0] is ever read. On each advance
 * it rebuilds a flat list of bones for the current layer of the current scene by interpolating
 * between keys, then moves frameTime and frameIndex forward, looping or stopping at the scene
 * length. Data comes either directly through forData or later through onResult after setType
 * starts a load. Names requested before the data arrives are kept as pending and replayed there.
 * updateBones and drawBones both save each pooled bone, apply its parent, use the resulting world
 * values, then restore so the local values are not transformed twice.
 */
package com.teltatra.anim;

import com.teltatra.pool.BoneArrayPool;
import com.teltatra.pool.KeyIndex;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;
import com.teltatra.tasks.ResultCallback;
import com.teltatra.tasks.ResultTask;

public class AnimationPlayer implements ResultCallback {

    public AnimationData animData;
    /**
     * Bones built from cells with tileId 1, in order; a later cell's flags value indexes into this
     * list to find its parent.
     */
    public BoneArrayPool boneList;
    public int animIndex;
    /**
     * Time into the current scene; advance adds dt multiplied by 1000 and compares it with the
     * scene's scale and the keys' width values.
     */
    public float frameTime;
    /**
     * Pool of reusable bones; only the first boneCount entries belong to the current frame.
     */
    public BoneArrayPool boneSnapshots;
    public boolean playing;
    public int frameIndex;
    public int boneCount;
    /**
     * pendingName, pendingLoop and pendingPlay remember a play request made before any scene
     * matched, and onResult replays it.
     */
    public String pendingName;
    public boolean pendingLoop;
    public boolean pendingPlay;
    public boolean looping;
    public int animType;
    /**
     * When set, advance copies the scene's enabled flag into looping; setAnimation sets it, and
     * playIndex clears it so the caller's loop flag is kept.
     */
    public boolean needsReset;
    public Bone rootBone;
    public KeyIndex nameLookup;
    public boolean finished;
    /**
     * The bounds are recomputed by updateBones from the four corners of each visible sprite,
     * relative to the player origin.
     */
    public float boundsMinX;
    public float boundsMaxX;
    public float boundsMinY;
    public float boundsMaxY;
    public static boolean debugDraw;

    public static void disableDebugDraw() {
        AnimationPlayer.debugDraw = false;
    }

    public static AnimationPlayer forData(AnimationData data) {
        return new AnimationPlayer().setDataAndInit(data);
    }

    /**
     * Example: lerp(10, 20, 0.25) gives (20 - 10) * 0.25 + 10 = 12.5; a fraction outside 0..1
     * extrapolates.
     */
    public static float lerp(float start, float end, float fraction) {
        return (end - start) * fraction + start;
    }

    public static AnimationPlayer forIndex(int messageTypeId) {
        return new AnimationPlayer().setType(messageTypeId);
    }

    /**
     * initFields sets animData to null, so the data must be assigned after it; the bones and
     * bounds are then built once at frame 0.
     */
    public final AnimationPlayer setDataAndInit(AnimationData data) {
        initFields();
        this.animData = data;
        frameIndex = 0;
        releaseTextures();
        updateBones();
        return this;
    }

    public final int countFrames() {
        // Counts the scenes of frames[0], or gives 0 when no data is loaded, which makes the name
        // searches find nothing.
        return (this.animData != null) ? this.animData.frames[0].scenes.length :
                0;
    }

    /**
     * Past the last layer this returns layer 0 when looping and null otherwise; for example, with
     * 3 layers, track 3 gives layer 0 only while looping.
     */
    public final Layer getKey(int track) {
        if(animData.frames[0].scenes[animIndex].layers.length <= track)
            return looping ? animData.frames[0].scenes[animIndex].layers[0] : null;

        return animData.frames[0].scenes[animIndex].layers[track];
    }

    public final SceneList getCurrentHeader() {
        return animData.frames[0];
    }

    /**
     * Calls SpriteRenderer.retainById for each texture id; it does nothing when there is no data
     * or no id list.
     */
    public final void releaseTextures() {
        if(animData != null && animData.textureIds != null) {
            for(int i = 0; i < animData.textureIds.length; i++) {
                SpriteRenderer.retainById(animData.textureIds[i]);
            }
        }
    }

    /**
     * First rebuilds the bone list for the current frameIndex, then, only while playing and not
     * finished, moves time and the frame forward.
     */
    public final void advance(float dt) {
        if(animData == null) {
            return;
        }
        SceneList hdr = getCurrentHeader();
        Scene anim = hdr.scenes[this.animIndex];
        Cell event;

        //Update bone list
        if(anim.layers[this.frameIndex].cells != null) {
            // The list is cleared and boneCount is reset so obtainBone reuses the pool from its
            // start instead of growing it.
            boneList.clear();
            boneCount = 0;
            int cellCount = anim.layers[this.frameIndex].cells.length;
            for (int i = 0; i < cellCount; i++) {
                event = getEventAt(this.frameIndex, i);
                Bone parentBone = null;

                // A cell whose flags value is not -1 takes its parent from boneList at that index.
                // A cell with flags -1 and a tileId other than 1 hangs from rootBone. A cell with
                // flags -1 and tileId 1 has no parent.
                if (event.flags != -1) {
                    parentBone = boneList.get(event.flags);
                } else if (event.tileId != 1) {
                    parentBone = rootBone;
                }

                Bone ourBone = buildBone(parentBone, event);
                // Only tileId 1 bones are added, so only they can serve as parents for later cells
                // in the same frame.
                if (event.tileId == 1)
                    boneList.add(ourBone);
            }
        }

        //Advance playback
        if(playing && !finished) {
            frameTime += dt * 1000;
            if(animData != null) {
                // The scene's scale field acts as its total length in frameTime units.
                float animLength = anim.scale;
                int fc = anim.layers.length;

                if(needsReset) {
                    looping = anim.enabled;
                }
                // Example: with a length of 1000 and a frameTime of 2300 while looping, this gives
                // 1300, then 300, with frameIndex 0. When not looping, time clamps to the length,
                // the last layer is held and playback stops.
                while(frameTime > animLength) {
                    frameTime -= animLength;

                    if(!looping) {
                        playing = false;
                        frameTime = animLength;
                        frameIndex = fc - 1;
                        return;
                    } else
                        frameIndex = 0;
                }

                // The following key is used as the target when it exists, so the frame steps once
                // time passes the next key's width.
                Layer target = getKey(frameIndex);
                Layer next = getKey(frameIndex + 1);
                if(next != null)
                    target = next;

                // Steps frameIndex forward until frameTime no longer passes the target key's
                // width, which handles large dt values that skip several keys.
                while((int) frameTime > target.width) {
                    frameIndex++;
                    if(frameIndex > fc - 1) {
                        // Running past the last layer before the scene length holds the last layer
                        // for the rest of the scene.
                        if(frameTime < animLength) {
                            frameIndex = fc - 1;
                            getKey(frameIndex);
                            next = getKey(frameIndex + 1);
                            if(next == null)
                                return;
                            return;
                        } else if(!looping) {
                            playing = false;
                            frameTime = animLength;
                            frameIndex = fc - 1;
                            return;
                        } else {
                            // Wraps to the first layer and removes one scene length from the time,
                            // then keeps stepping.
                            frameIndex = 0;
                            frameTime -= animLength;
                        }
                    }

                    target = getKey(frameIndex);
                    next = getKey(frameIndex + 1);
                    if(next != null)
                        target = next;
                }
            }
        }
    }

    /**
     * advance(0) adds no time, so it rebuilds the bones for the current frame without moving
     * playback forward in time.
     */
    public final void updateBones() {
        advance(0);

        // Bounds start inverted so that the first extendBounds call sets both the minimum and the
        // maximum.
        boundsMinX = Float.MAX_VALUE;
        boundsMaxX = -Float.MAX_VALUE;
        boundsMinY = Float.MAX_VALUE;
        boundsMaxY = -Float.MAX_VALUE;

        // Each bone is saved, then moved to world space by its parent, measured, and later
        // restored.
        for(int b = 0; b < boneCount; b++) {
            Bone ourBone = boneSnapshots.get(b);
            ourBone.saveState();
            ourBone.applyParent(ourBone.parent);

            if(ourBone.imageId != 0 && ourBone.alpha > 0) {
                // Shear acts as an anchor fraction of the image size. Example: width 100, shear.x
                // 0.5 and scale.x 2 give a left edge of -100 and a right edge of 100 from the bone
                // position.
                float tlx = -(SpriteRenderer.getWidth(ourBone.imageId) * ourBone.shear.x)
                        * ourBone.scale.x;
                float trx = (SpriteRenderer.getWidth(ourBone.imageId) * (1 - ourBone.shear.x))
                        * ourBone.scale.x;
                float tly = -(SpriteRenderer.getHeight(ourBone.imageId) * ourBone.shear.y)
                        * ourBone.scale.y;
                float bly = (SpriteRenderer.getHeight(ourBone.imageId) * (1 - ourBone.shear.y))
                        * ourBone.scale.y;

                // Each corner is rotated by the bone rotation and offset by its position, so
                // rotated sprites still fit inside the bounds.
                extendBounds(ourBone.position.x + rotateX(tlx, tly, ourBone.rotation),
                        ourBone.position.y + rotateY(tlx, tly, ourBone.rotation));
                extendBounds(ourBone.position.x + rotateX(trx, tly, ourBone.rotation),
                        ourBone.position.y + rotateY(trx, tly, ourBone.rotation));
                extendBounds(ourBone.position.x + rotateX(tlx, bly, ourBone.rotation),
                        ourBone.position.y + rotateY(tlx, bly, ourBone.rotation));
                extendBounds(ourBone.position.x + rotateX(trx, bly, ourBone.rotation),
                        ourBone.position.y + rotateY(trx, bly, ourBone.rotation));
            }
        }

        // Restoring matters because drawBones applies the parent again; without this, parent
        // transforms would build up on each call.
        for(int b = 0; b < boneCount; b++)
            boneSnapshots.get(b).restoreState();
    }

    public final void extendBounds(float x, float y) {
        boundsMinX = MathUtil.minFloat(x, boundsMinX);
        boundsMaxX = MathUtil.maxFloat(x, boundsMaxX);
        boundsMinY = MathUtil.minFloat(y, boundsMinY);
        boundsMaxY = MathUtil.maxFloat(y, boundsMaxY);
    }

    /**
     * rotateX and rotateY together rotate the point (x, y) by angle through MathUtil.cosTurns and
     * sinTurns.
     */
    public final float rotateX(float x, float y, float angle) {
        return MathUtil.cosTurns(angle) * x - MathUtil.sinTurns(angle) * y;
    }

    public final float rotateY(float x, float y, float angle) {
        return MathUtil.sinTurns(angle) * x + MathUtil.cosTurns(angle) * y;
    }

    /**
     * Searches the scene names with a null-safe comparison and plays the first match. With no
     * match, or with no data yet, it stores the name and loop flag for onResult and returns false.
     */
    public final boolean playNamed(String name, boolean loop) {
        boolean result = false;

        for(int i = 0; i < countFrames(); i++) {
            if(Strings.equalsNullSafe(name, animData.frames[0].scenes[i].name)) {
                playIndex(i, loop);
                result = true;
                break;
            }
        }
        if(!result) {
            pendingName = name;
            pendingPlay = true;
            pendingLoop = loop;
        }
        return result;
    }

    /**
     * Like playNamed, but it calls setAnimation, so looping comes from the scene's enabled flag. A
     * missed name is stored with pendingPlay false, and pendingLoop is left unchanged.
     */
    public final boolean playByName(String name) {
        boolean result = false;
        for(int i = 0; i < countFrames(); i++) {
            if(Strings.equalsNullSafe(name, animData.frames[0].scenes[i].name)) {
                setAnimation(i);
                result = true;
                break;
            }
        }
        if(!result) {
            pendingName = name;
            pendingPlay = false;
        }
        return result;
    }

    /**
     * Calls setAnimation and then overrides looping and clears needsReset so the caller's flag is
     * kept. A negative index returns false and changes nothing.
     */
    public final boolean playIndex(int index, boolean flag) {
        boolean result = false;
        if(index >= 0) {
            setAnimation(index);
            needsReset = false;
            looping = flag;
            advance(0); result = true;
        }
        return result;
    }

    /**
     * Restarts the scene from time 0 and frame 0. Only negative indices are rejected; the upper
     * bound is not checked here.
     */
    public final boolean setAnimation(int index) {
        boolean result = false;
        if(index >= 0) {
            frameIndex = 0;
            frameTime = 0;
            animIndex = index;
            playing = true;
            finished = false;
            needsReset = true;
            advance(0); result = true;
        }
        return result;
    }

    @Override
    public void onResult(ResultTask task) {
        // Existing data is updated in place so anything holding animData sees the new frames and
        // textures; the frame restarts at 0.
        AnimationData newData = (AnimationData) task.data;
        if(animData != null) { //Update
            animData.frames = newData.frames;
            animData.textureIds = newData.textureIds;
            frameIndex = 0;
        } else {
            animData = newData;
        }

        // If the current scene index does not exist in the new data, playback stops and the index
        // falls back to scene 0.
        if(animIndex >= animData.frames[0].scenes.length) {
            playing = false;
            animIndex = 0;
        }

        releaseTextures();
        // Pending names are replayed only now that scene names can be matched, then cleared so
        // they run once; updateBones comes last so the bounds reflect the result.
        if(!Strings.isNullOrEmpty(pendingName)) {
            if(pendingPlay == true)
                playNamed(pendingName, pendingLoop);
            else
                playByName(pendingName);
            pendingName = null;
        }
        updateBones();
    }

    public final void drawBones(float x, float y, float scaleX, float scaleY, float rotation, boolean flipped) {
        // scaleY multiplies each bone's alpha, so a scale near zero would draw nothing and is
        // skipped.
        if(animData == null || scaleY <= 0.001f) {
            return; }
        // Setting the root rotation lets every bone parented to rootBone pick up the rotation
        // through applyParent.
        rootBone.rotation = rotation;
        for(int b = 0; b < boneCount; b++) {
            Bone bone = boneSnapshots.get(b);
            bone.saveState();
            if(b == 0 && bone.parent != rootBone)
                bone.rotation += rotation;
            bone.applyParent(bone.parent);

            if(bone.imageId != 0 && bone.alpha > 0) {
                // When flipped, each bone's x offset is mirrored around x, and its rotation is
                // negated below.
                float bX = !flipped ? x + (bone.position.x * scaleX) :
                        x + (-bone.position.x * scaleX);
                float bY = y + (bone.position.y * scaleX);

                com.teltatra.pool.Sprite sprite = SpriteRenderer.getSprite(bone.imageId);
                boolean shouldReset = false;
                float ox = sprite.x;
                float oy = sprite.y;

                // The sprite position is temporarily set to the bone shear for this draw and
                // restored afterwards, so other users of the sprite keep its original position.
                if(ox != bone.shear.x || oy != bone.shear.y) {
                    shouldReset = true;
                    SpriteRenderer.setPosition(bone.imageId, bone.shear.x, bone.shear.y);
                }

                float rv = !flipped ? bone.rotation :
                        -bone.rotation;
                // Bones whose region has a registered DrawCallback are drawn by that callback
                // instead of SpriteRenderer.
                if (bone.listener == null) {
                    SpriteRenderer.draw(bone.imageId, bX, bY, flipped, rv,
                            bone.alpha * scaleY, scaleX * bone.scale.x, scaleX * bone.scale.y);
                } else {
                    bone.listener.drawSprite(bone.imageId, bX, bY, flipped, rv,
                            bone.alpha * scaleY, scaleX * bone.scale.x, scaleX * bone.scale.y,
                            bone.shear.x, bone.shear.y);
                }

                if(shouldReset) {
                    SpriteRenderer.setPosition(bone.imageId, ox, oy);
                }

                // The debug cross is 10 units wide, scaled by scaleX.
                if(debugDraw) {
                    QuadRenderer.setColor(0xFF00FF);
                    QuadRenderer.drawHighlight(bX - ((10 * 0.5f) * scaleX), bY,
                            bX + ((10 * 0.5f) * scaleX), bY);
                    QuadRenderer.drawHighlight(bX, bY - ((10 * 0.5f) * scaleX),
                            bX, bY + ((10 * 0.5f) * scaleX));
                }
            }
        }

        for(int b = 0; b < boneCount; b++)
            boneSnapshots.get(b).restoreState();

        // Draws a 40-unit cross at the player origin and outlines the bounds computed by
        // updateBones.
        if(debugDraw) {
            QuadRenderer.setColor(0xFF00FF);
            QuadRenderer.drawHighlight(x - ((40 * 0.5f) * scaleX), y,
                    x + ((40 * 0.5f) * scaleX), y);
            QuadRenderer.drawHighlight(x, y - ((40 * 0.5f) * scaleX),
                    x, y + ((40 * 0.5f) * scaleX));

            QuadRenderer.setColor(0x00FF00);
            QuadRenderer.drawOutline(boundsMinX + x, boundsMinY + y,
                    MathUtil.absFloat(boundsMaxX) + MathUtil.absFloat(boundsMinX),
                    MathUtil.absFloat(boundsMaxY) + MathUtil.absFloat(boundsMinY));
        }
    }

    public final void initFields() {
        // Creates fresh pools and a root bone at the origin with unit scale and frame -1; any
        // bones from earlier data are dropped.
        boneList = BoneArrayPool.create(); animData = null; animIndex = 0;
        playing = false; finished = false;
        rootBone = Bone.create(null, 0, Vector2.of(0, 0), Vector2.of(
                        1, 1), Vector2.of(0, 0), 0, -1);
        boneSnapshots = BoneArrayPool.create();
        nameLookup = KeyIndex.create();
    }

    public final AnimationPlayer setType(int index) {
        // This player is passed to spawn as the callback; its onResult expects task.data to be an
        // AnimationData.
        initFields();
        animType = index;
        ResourceRegistry.makeEntity(index).spawn(this, null).start();
        return this;
    }

    public final DrawCallback findBoneData(String label) {
        // Gives null for a label with no registered callback, which makes drawBones use
        // SpriteRenderer.
        return nameLookup.containsKey(label) ?
                nameLookup.get(label) : null;
    }

    /**
     * Same wrap rule as getKey, applied to the layers of one region: past the end it gives layer 0
     * when looping and null otherwise.
     */
    public final Layer getKeyAt(int track, int key) {
        Region trackData = animData.frames[0].scenes[this.animIndex].regions[track];
        if(trackData.layers.length <= key)
            return looping ? animData.frames[0].scenes[this.animIndex].regions[track].layers[
                    0] : null;

        return animData.frames[0].scenes[this.animIndex].regions[track].layers[key];
    }

    /**
     * Gives null when the layer or the cell index is out of range.
     */
    public final Cell getEventAt(int region, int cell) {
        Scene scene = animData.frames[0].scenes[this.animIndex];
        if(scene.layers.length <= region) {
            return null;
        }
        Layer layer = scene.layers[region];
        return layer.cells.length > cell ?
                layer.cells[cell] : null;
    }

    /**
     * Between two keys the fraction is the share of the gap covered; for example, widths 100 and
     * 300 with frameTime 150 give 0.25. When the second key is not later, the gap runs to the
     * scene length; for example, length 1000, width 800 and frameTime 900 give 0.5. A length of
     * zero or less gives 0.
     */
    public final float computeFraction(Layer kA, Layer kB) {
        float kFrac = 0.0f;
        if (kB.width > (kA.width)) {
            kFrac = (frameTime - kA.width) /
                    (kB.width - kA.width);
        } else {
            SceneList hdr = getCurrentHeader();
            float lengthTime = hdr.scenes[this.animIndex].scale - (kA.width);
            if(lengthTime > 0)
                kFrac = (frameTime - kA.width) /
                        lengthTime;

        }
        return kFrac;
    }

    public final Bone buildBone(Bone parent, Cell event) {
        // When there is no following key, the same key is used twice, so every value stays
        // constant.
        Layer slice = getKeyAt(event.row, event.column);
        Layer nextSlice = getKeyAt(event.row, event.column + 1);
        if(nextSlice == null)
            nextSlice = slice;
        Sprite k1 = slice.sprites[0];
        Sprite k2 = nextSlice.sprites[0];

        float kFrac = computeFraction(slice, nextSlice);
        float lX = lerp(k1.x, k2.x, kFrac);
        float lY = lerp(k1.y, k2.y, kFrac);
        // Sprite fields map as they stand: x and y to position, originY to alpha, originX to
        // angle, rotation and alpha to scale, offsetX and offsetY to shear.
        float lAlpha = lerp(k1.originY, k2.originY, kFrac);
        float lA0 = k1.originX;
        float lA1 = k2.originX;
        // The sign of slice.height sets the spin direction. Example: for angles 0.9 to 0.1 with a
        // negative height, the end becomes 1.1 and the midpoint is 1.0. For angles 0.1 to 0.9 with
        // a positive height, the end becomes -0.1 and the midpoint is 0.0.
        if(slice.height < 0 && lA1 - lA0 < 0)
            lA1 += 1.0f;
        else if(slice.height > 0 && lA1 - lA0 > 0)
            lA1 -= 1.0f;
        float lAngle = lerp(lA0, lA1, kFrac);

        float lScaleX = lerp(k1.rotation, k2.rotation, kFrac);
        float lScaleY = lerp(k1.alpha, k2.alpha, kFrac);
        float lOffX = lerp(k1.offsetX, k2.offsetX, kFrac);
        float lOffY = lerp(k1.offsetY, k2.offsetY, kFrac);

        Bone bone = obtainBone();
        bone.parent = parent;
        bone.listener = findBoneData(
                animData.frames[0].scenes[this.animIndex].regions[event.row].header.label);
        bone.rotation = lAngle;
        bone.position.update(lX, lY);
        bone.scale.update(lScaleX, lScaleY);
        bone.shear.update(lOffX, lOffY);
        bone.zOrder = slice.height;
        bone.imageId = k1.frame;
        bone.alpha = lAlpha;

        return bone;
    }

    /**
     * Reuses the next pooled bone, or creates one and adds it to the pool once all are in use;
     * boneCount grows in both cases.
     */
    public final Bone obtainBone() {
        Bone obtained = null;
        if(boneCount < boneSnapshots.size())
            obtained = boneSnapshots.get(boneCount);
        else {
            obtained = Bone.create(null, 0,
                    Vector2.of(0, 0),
                    Vector2.of(0, 0),
                    Vector2.of(0, 0), 0, 0);
            boneSnapshots.add(obtained);
        }
        boneCount++;
        return obtained;
    }
}
