/*
 * Plays a frame animation, loaded by animationId, through an EventAnimationPlayer and draws it
 * with the node's transform. play selects an animation index, restarts it and records the track
 * and sequence that asked for it. bindTiming advances the player by a scaled delta; when the
 * player stops, it clears playing and sends finish notices to onEnd, the track and the sequence.
 * attachTo builds the player and anchors child DelayedTrigger nodes as markers on frame tracks,
 * onCreate rebuilds the player while keeping its animation index, and detach resets playback to
 * startFrame. The net methods carry only fields that differ from the defaults in
 * resetAnimatedSprite.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.animation.frame.MarkerTrack;
import com.teltatra.animation.frame.EventAnimationPlayer;
import com.teltatra.draw.Impulses;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.BasePacket;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.Effector;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.AimResolver;
import com.teltatra.stream.gate.Binder;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

//
// Core game animation and sprite sheet mechanism ...
//
public class AnimatedSprite extends Cycle {

    /**
     * Passed to findLoadedData to get the animation data; -1 is the default and is not serialized.
     */
    public int             animationId;

    /**
     * Animation index that detach selects again.
     */
    public int             startFrame;
    /**
     * When true, bindTiming advances by getDelta instead of getEffectiveDelta.
     */
    public boolean         reverse;

    public boolean         playOnAttach;
    public boolean         flipX;
    /**
     * Adds half a turn (0.5) to the drawn rotation and takes part in the mirror XOR with flipX.
     */
    public boolean         flipped;

    public float           width;
    public float           height;
    public boolean         autoRestart;

    public boolean         playing = true;
    /**
     * Half the diagonal of width by height, computed in detach and used for the bounds and the
     * debug rectangle.
     */
    public float           radius;
    public EventAnimationPlayer frames;
    public Listener        onStart;
    public Listener        onEnd;
    public float           speedScale;
    public boolean         debugDraw;

    /**
     * Index of the animation last selected; attachTo sets it to -1 so the first play always
     * selects.
     */
    public int             currentIndex;

    public WeightedGroup   sequence;
    /**
     * Owner of the current playback: set by play, notified on start and finish, and compared by
     * stop.
     */
    public WeightedTrigger track;

    public final EventAnimationPlayer getFrames() {
        return frames;
    }
    public final WeightedTrigger getTrack() {
        return track;
    }

    public Vec2 offset = Vec2.zero();

    @Override
    public boolean isBlocking() {
        return visible;
    }
    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * Notifies in a fixed order: the onStart listener, then the track, then the sequence, skipping
     * any that is null.
     */
    public void notifyStarted() {
        if(onStart != null)
            onStart.apply(AnimatedSprite.this, null);
        if(track != null)
            track.fireEnter();
        if(sequence != null)
            sequence.fireEnter();
    }
    public void notifyFinished() {
        if(onEnd != null)
            onEnd.apply(AnimatedSprite.this, null);
        if(track != null)
            track.fireExit();
        if(sequence != null)
            sequence.fireExit();
    }

    public static AnimatedSprite create() {
        return new AnimatedSprite().resetAnimatedSprite();
    }

    public final AnimatedSprite resetAnimatedSprite() {
        initCycle();

        animationId = -1;
        flipX = false;
        flipped = false;
        startFrame = 0;
        playOnAttach = false;

        onStart = null;
        onEnd = null;

        speedScale = 1;
        width = 64;
        height = 64;
        debugDraw = false;
        autoRestart = true;
        reverse = false;

        return this;
    }

    /**
     * A negative frame means keep the current index; the range check below tests the index
     * actually played, so a negative frame replays the current one.
     */
    public final void play(int frame, WeightedTrigger t, WeightedGroup s, boolean broadcast) {
        if(frames != null) {
            // Example: with frame -1 and currentIndex 2, start is 2; with 3 animations, frame 5
            // returns at once and leaves the track, the sequence and playing unchanged.
            int start = frame >= 0 ? frame : currentIndex;
            if(start >= frames.getAnimationCount() || start < 0)
                return;
            // Restarts only when the index changes or playback had stopped, so playing the running
            // animation again keeps its position but still takes the new track and sequence.
            if(start != currentIndex || !playing) {
                frames.selectAnimation(start);
                frames.seek(0);
                // update(0) after seek(0) shows the first frame without advancing time.
                frames.update(0);
                currentIndex = start;
            }

            playing = true;
            track = t;
            sequence = s;
            // detach passes broadcast as playOnAttach, so a reset with playOnAttach false fires no
            // start callbacks.
            if(broadcast)
                notifyStarted();
        }
    }

    public final void stop(WeightedTrigger stopper) {
        // A trigger that is not the current track cannot stop the animation, and nothing fires
        // when it is already stopped.
        if(track == stopper && playing) {
            playing = false;
            notifyFinished();
        }
    }

    @Override
    public void bindTiming(Timing timer) {
        if(frames != null) {
            if(playing) {
                // The delta is scaled by speedScale: 0.5 with a delta of 0.032 advances the player
                // by 0.016.
                frames.update(speedScale * (reverse ? timer.getDelta() : timer.getEffectiveDelta()));
                // playing is cleared before notifying, so the finish notice fires once per run
                // even if the player stays stopped.
                if(!frames.playing) {
                    playing = false;
                    notifyFinished();
                }
            }
        }

        super.bindTiming(timer);
    }
    
    @Override
    public void bindListener(Action action, Animation2 timeline) {
        // A class 19 action is read as a BasePacket: flagA true plays index countA with notices,
        // and false stops a running animation with finish notices.
        if(action.isClass(19)) {
            BasePacket spm = ((BasePacket)action);
            if(spm.flagA == true)
                play(spm.countA, null, null, true);
            else if(playing) {
                playing = false;
                notifyFinished();
            }
        }
        super.bindListener(action, timeline);
    }

    public final void playTrack(WeightedTrigger trigger, WeightedGroup sequence) {
        if(trigger == null)
            return;

        // Re-playing the same trigger skips the finish notice, but clearing playing makes play
        // restart from the first frame and fire start notices again.
        if(playing) {
            playing = false;
            if(trigger != getTrack())
                notifyFinished();
        }

        // The trigger's repeat value is used as the animation index.
        play(trigger.repeat, trigger, sequence, true);
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        currentIndex = -1;
        // autoRestart picks AimResolver as the animator; otherwise a Binder is used.
        animator = autoRestart ? AimResolver.create(this) : Binder.create(this);

        if(onStart != null)
            onStart.visit(scene);
        if(onEnd != null)
            onEnd.visit(scene);

        // Create the animation ...
        frames = EventAnimationPlayer.create(scene.getListener().findLoadedData(animationId));

        // Embedded "Event Triggers" are anchored to frames ...
        if(children != null)
            for(int i = 0; i < children.length; i += 1)
                if(children[i].isKindOf(48)) {
                    // Children with a negative delayFrames are skipped; the others share one
                    // MarkerTrack per delayFrames value, created on first use, and each adds an
                    // Effector marker carrying its delay.
                    DelayedTrigger dt = (DelayedTrigger)children[i];
                    if(dt.delayFrames >= 0) {
                        MarkerTrack fr = frames.findTrack(dt.delayFrames);
                        if(fr == null) {
                            fr = MarkerTrack.of(dt.delayFrames);
                            frames.addTrack(fr);
                        }
                        fr.addMarker(Effector.create(dt, dt.delay));
                    }
                }

        // The markers are in place before the superclass attaches the children.
        super.attachTo(scene, parent);
    }
    @Override
    public void setActive(GameScene scene, boolean disable) {
        if(onStart != null)
            onStart.setVisible(disable);
        if(onEnd != null)
            onEnd.setVisible(disable);
        // The player is stopped only when the flag is true; the listeners receive the same flag
        // through setVisible.
        if(disable && frames != null) {
            frames.stop();
        }

        super.setActive(scene, disable);
    }

    @Override
    public void disable() {
        // Sets the bounds around the transform's point using radius, so it relies on the radius
        // computed in detach.
        getBounds().setAroundPoint(localTransform.getMatrix(), radius);
    }

    @Override
    public void detach(GameScene scene, SceneNode parent) {
        if(frames != null) {
            // Selects startFrame and then forces playing to playOnAttach, so with it false the
            // animation is selected and sought to 0 but left paused.
            play(startFrame, null, null, playOnAttach);
            playing = playOnAttach;
        }
        // Defaults 64 by 64 give sqrt(8192) * 0.5, about 45.25.
        radius = MathUtil.sqrtFloat(width * width + height * height) * 0.5f;
        markDirty(true);
        super.detach(scene, parent);
    }
    @Override
    public void onDetach(Camera camera) {
        float alpha = 1;
        ActorState ts = getRoot().getScene().getTimeline();
        // Draws when endMark is -1, when it matches the timeline's current index, or when it
        // matches the previous index during a blend.
        if(endMark == -1 || endMark == ts.getCurrentIndex() ||
                (endMark == ts.getPreviousIndex() && ts.isBlending())) {

            if(endMark >= 0) {
                // The sprite crossfades with the timeline: weight 0.3 gives alpha 0.3 on the
                // current index and 0.7 on the previous one.
                if(endMark == ts.getCurrentIndex())
                    alpha = ts.getWeight();
                else if(endMark == ts.getPreviousIndex())
                    alpha = 1 - ts.getWeight();
            }

            if(frames != null) {

                camera.transformInto(localTransform.getMatrix(), offset);

                // debugDraw brackets the draw with Display2.setDstFactor(2) and sets it back to 6
                // afterward.
                if(debugDraw)
                    Display2.setDstFactor(2);

                float scale = localTransform.scale * camera.getDrawScale();
                // Both flags set cancel the mirror. Example: rotation 0.1 with only flipX draws at
                // -0.1; with only flipped it draws at -0.1 + 0.5 = 0.4.
                boolean flip = flipX ^ flipped;
                frames.draw(offset.x, offset.y, scale, alpha, (flip?-localTransform.rotation:localTransform.rotation) + (flipped?0.5f : 0.0f), flip);

                if(debugDraw)
                    Display2.setDstFactor(6);
            }
        }
    }
    @Override
    public void onAttach(Camera camera) {

        // Draws a square of side 2 * radius, scaled by the camera's draw scale, at the transformed
        // position before the superclass draws.
        QuadRenderer.setAlpha(1);
        QuadRenderer.setColor(0x7f00);
        Impulses.drawRotatedRect(camera.transformed(localTransform.getMatrix()), 2 * radius * camera.getDrawScale(), 2 * radius * camera.getDrawScale(), localTransform.rotation);

        super.onAttach(camera);
    }
    @Override
    public void onCreate(GameScene view) {
        // Keeps the old animation index and playing state across the rebuild; a player that was
        // not playing is also sought back to 0.
        int cache = 0;
        boolean lastPlay = false;
        if(frames != null) {
            cache = frames.animIndex;
            lastPlay = frames.playing;
        }

        frames = EventAnimationPlayer.create(view.getListener().findLoadedData(animationId));

        if(frames != null) {
            frames.selectAnimation(cache);
            frames.update(0);
            if(!lastPlay)
                frames.seek(0);
        }
    }

    @Override
    public void onDestroy(GameScene view) {
        // Releases the data found under the same animationId that attachTo and onCreate loaded.
        view.getListener().releaseData(view.getListener().findLoadedData(animationId));
        super.onDestroy(view);
    }
    @Override
    public void prefixName(String name) {
        // The tag is passed to both listeners before the superclass applies it to the rest of the
        // node.
        if(onStart != null)
            onStart.setTag(name);
        if(onEnd != null)
            onEnd.setTag(name);
        super.prefixName(name);
    }

    //
    // Net support ...
    //
    @Override
    public void writeHeader(Writer out) {
        // Fixed int identifier, then the field count, then the tagged fields that differ from the
        // defaults.
        out.writeInt(170522877);
        out.writeInt(fieldCount());
        writeFields(out);
    }
    @Override
    public void readField(Reader in, short h) {
        // Tags match those in writeFields, so fields can arrive in any order; unknown tags go to
        // the superclass.
        switch(h) {
            case 4824:
                height = in.readFloat();
                break;
            case 10224:
                width = in.readFloat();
                break;
            case 5060:
                speedScale = in.readFloat();
                break;
            case 9376:
                flipped = in.readBool();
                break;
            case -10954:
                reverse = in.readBool();
                break;
            case -894:
                animationId = in.readInt();
                break;
            case -16013:
                autoRestart = in.readBool();
                break;
            case -7220:
                flipX = in.readBool();
                break;
            case -309:
                debugDraw = in.readBool();
                break;
            case 5690:
                playOnAttach = in.readBool();
                break;
            case -18287:
                onStart = (Listener)in.readObject();
                break;
            case -6054:
                startFrame = in.readInt();
                break;
            case 14563:
                onEnd = (Listener)in.readObject();
                break;
            default:
                super.readField(in, h);
                break;
        }
    }

    @Override
    public int fieldCount() {
        // Each test matches one in writeFields against the defaults in resetAnimatedSprite; a
        // mismatch would corrupt the header count.
        int count = super.fieldCount();
        if(animationId != -1) count += 1;
        if(flipX) count += 1;
        if(flipped) count += 1;
        if(startFrame != 0) count += 1;
        if(playOnAttach) count += 1;

        if(onStart != null) count += 1;
        if(onEnd != null) count += 1;
        if(speedScale != 1.0f) count += 1;

        if(width != 64.0f) count += 1;
        if(height != 64.0f) count += 1;
        if(debugDraw) count += 1;
        if(autoRestart == false) count += 1;
        if(reverse) count += 1;

        return count;
    }
    @Override
    public void writeFields(Writer out) {
        super.writeFields(out);
        if(animationId != -1) {
            out.writeTag((short)-894);
            (out).writeInt(animationId);
        }
        if(flipX) {
            out.writeTag((short)-7220);
            (out).writeBool(flipX);
        }
        if(flipped) {
            out.writeTag((short)9376);
            (out).writeBool(flipped);
        }
        if(startFrame != 0) {
            out.writeTag((short)-6054);
            (out).writeInt(startFrame);
        }
        if(playOnAttach) {
            out.writeTag((short)5690);
            (out).writeBool(playOnAttach);
        }
        if(onStart != null) {
            out.writeTag((short)-18287);
            (out).writeObject(onStart);
        }
        if(onEnd != null) {
            out.writeTag((short)14563);
            (out).writeObject(onEnd);
        }
        if(speedScale != 1.0f) {
            out.writeTag((short)5060);
            (out).writeFloat(speedScale);
        }
        if(width != 64.0f) {
            out.writeTag((short)10224);
            (out).writeFloat(width);
        }
        if(height != 64.0f) {
            out.writeTag((short)4824);
            (out).writeFloat(height);
        }
        if(debugDraw) {
            out.writeTag((short)-309);
            (out).writeBool(debugDraw);
        }
        if(autoRestart == false) {
            out.writeTag((short)-16013);
            (out).writeBool(autoRestart);
        }
        if(reverse) {
            out.writeTag((short)-10954);
            (out).writeBool(reverse);
        }
    }
    @Override
    public boolean isKindOf(int n) {
        // Answers true for class id 43 and defers other ids to the superclass chain.
        return n == 43 ? true : super.isKindOf(n);
    }
    @Override
    public int getClassId() {
        return 43;
    }
}
