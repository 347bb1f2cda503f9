/*
 * Adds timed marker tracks and sliced drawing to AnimationPlayer. Each update reads the clock in
 * seconds before and after the base update, and the track matching the current animation index
 * fires the markers crossed in between. captureCursor starts a PlaybackCursor. Each drawFromCursor
 * call then resumes at the cursor's index and stops after a cell whose depth reaches a given
 * value, so other drawing can be placed between slices. findFrame reports one frame's values after
 * its parent has been applied.
 */
package com.teltatra.animation.frame;

import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Scene;
import com.teltatra.engine.pool.MarkerTrackList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class EventAnimationPlayer extends AnimationPlayer {
    /**
     * Track whose id equals the selected animation index, or null, in which case no markers fire.
     */
    public MarkerTrack activeTrack;
    public MarkerTrackList tracks;

    /**
     * Copies the first pooled frame whose id matches markerId into the caller's frame, taking
     * values after applyParent, or returns null. Frames up to the match are saved and parented in
     * order, and exactly those are restored before returning.
     */
    public final Frame findFrame(int markerId, Frame frame) {
        if (data == null) {
            return null;
        }
        int numFrames = getRig().scenes[animIndex].layers[keyIndex].cells == null ? 0 : getRig().scenes[animIndex].layers[keyIndex].cells.length;
        for (int i = 0; i < frameCount; i++) {
            Frame current = frames.get(i);
            current.saveState();
            current.applyParent(current.parent);
            if (current.id == markerId) {
                frame.id = current.id;
                frame.position.copyFrom(current.position);
                frame.direction.copyFrom(current.direction);
                frame.alpha = current.alpha;
                frame.rotation = current.rotation;
                for (int j = 0; j <= i; j++) {
                    frames.get(j).restoreState();
                }
                return frame;
            }
        }
        for (int i = 0; i < frameCount; i++) {
            frames.get(i).restoreState();
        }
        return null;
    }

    /**
     * Resets the cursor to the first frame and stores the current scene in it; it also empties the
     * parent list, which the next update refills.
     */
    public final void captureCursor(PlaybackCursor cursor) {
        if (cursor != null) {
            cursor.start();
            framePool.clear();
            cursor.rig = getRig();
            cursor.animation = cursor.rig.scenes[animIndex];
        }
    }

    public final void addTrack(MarkerTrack track) {
        if (tracks == null) {
            tracks = MarkerTrackList.obtain();
        }
        tracks.add(track);
    }

    /**
     * Returns false only when it stops early with the cursor still active; true means nothing to
     * draw or the pass ended. With until 2 and cell depths 0, 1, 3, 1, frames 0 to 2 are drawn,
     * markerIndex becomes 3 and false is returned; the next call draws frame 3 and finishes. An
     * until of -1 draws everything in one call.
     */
    public final boolean drawFromCursor(PlaybackCursor cursor, int until, float x, float y, float scale, float alpha, float rotAngle, boolean flipY) {
        if (data == null || alpha <= 0.001f) {
            return true;
        }
        if (cursor == null || !cursor.active) {
            return true;
        }
        root.rotation = rotAngle;
        Scene animation = cursor.animation;
        // Cells come from the player's current keyIndex within the cursor's scene.
        if (animation.layers[keyIndex].cells == null) {
            return true;
        }
        int numFrames = animation.layers[keyIndex].cells.length;
        // draws from the cursor position until a cell at depth "until" or above has been drawn
        for (int i = cursor.markerIndex; i < frameCount; i++) {
            Frame frame = frames.get(i);
            // Each frame is saved once per pass, because resumed calls start at markerIndex;
            // restoring waits until the pass ends, so frames already drawn stay parented between
            // slices.
            frame.saveState();
            if (i == 0 && frame.parent != root) {
                // stack the angle
                frame.rotation += rotAngle;
            }
            frame.applyParent(frame.parent);
            // A frame with no sprite or no alpha is not drawn; its cell depth still ends the pass.
            if (frame.layer != 0 && frame.alpha > 0.0f) {
                float scaleX = 1;
                float scaleY = 1;
                float thisX = x + ((flipY ? -1 * 1 : 1 * 1) * (scale * frame.position.x));
                float thisY = y + ((scale * frame.position.y));
                float px = SpriteRenderer.getX(frame.layer);
                float py = SpriteRenderer.getY(frame.layer);
                SpriteRenderer.setPosition(frame.layer, frame.pivot.x, frame.pivot.y);
                float rotateRad = (flipY) ? -(frame.rotation) : (frame.rotation);
                if (frame.parent != null && frame.parent.style != null) {
                    frame.parent.style.drawSprite(frame.layer, thisX, thisY, flipY, rotateRad, (frame.alpha * alpha), scaleX * (scale * frame.direction.x),
                            scaleY * (scale * frame.direction.y),
                            frame.pivot.x, frame.pivot.y);
                } else {
                    SpriteRenderer.draw(frame.layer, thisX, thisY, flipY, rotateRad, frame.alpha * alpha, scaleX * (scale * frame.direction.x),
                            scaleY * (scale * frame.direction.y));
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
            Cell event = getEvent(keyIndex, i);
            if (event != null && event.depth >= until && until != -1) {
                cursor.markerIndex = i + 1;
                if (i >= numFrames) {
                    cursor.finish(); }
                return !cursor.active;
            }
            // A missing cell ends the pass even if pooled frames remain.
            if (event == null) {
                break;
            }
        }
        cursor.finish();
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
            QuadRenderer.drawOutline(minX + x1, minY + y1, MathUtil.absFloat(maxX) + MathUtil.absFloat(minX),
                    MathUtil.absFloat(maxY) + MathUtil.absFloat(minY));
        }
        return true;
    }

    /**
     * attachData runs the full reset of setAnimationData, which leaves any tracks in place.
     */
    static public EventAnimationPlayer create(AnimationData data) {
        return new EventAnimationPlayer().attachData(data);
    }

    public final EventAnimationPlayer attachData(AnimationData data) {
        super.setAnimationData(data);
        return this;
    }

    /**
     * Linear search; the first track with the id wins.
     */
    public final MarkerTrack findTrack(int id) {
        if (tracks != null) {
            for (int i = 0; i < tracks.getSize(); i++) {
                if (tracks.get(i).id == id) {
                    return tracks.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public boolean selectAnimation(int index) {
        if (super.selectAnimation(index)) {
            activeTrack = findTrack(index);
            return true;
        }
        return false;
    }


    /**
     * The time before the base update is kept so markers fire for exactly the span this step
     * covered; when a loop wraps, now is below prev and the track takes its wrap-around branch.
     */
    @Override
    public void update(float dt) {
        float prev = activeTrack != null ? getElapsedSeconds() : 0;
        super.update(dt);
        if (activeTrack != null) {
            float now = getElapsedSeconds();
            activeTrack.fireBetween(prev, now);
        }
    }

}
