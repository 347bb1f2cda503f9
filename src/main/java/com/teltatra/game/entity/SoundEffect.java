package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.animation.Gfx;
import com.teltatra.geom.Vec2;
import com.teltatra.net.message.VisibilityOperation;
import com.teltatra.game.scene.ActorState;
import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.view.sprite.TimedTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Scene node that plays a sound effect, either flat or positioned relative to the camera,
 * with optional fading.
 */
public class SoundEffect extends Cycle {

    /**
     * Local fields.
     */
    public int soundId;
    public float maxVolume;
    public float minGain;
    public boolean spatial;
    public float minDistance;
    public float maxDistance;
    public int channel;
    public String outputNodeName;
    public Listener startListener, endListener;
    public boolean playOnStart;
    public boolean suppressOcclusion;
    public boolean ignoreRegion;

    /**
     * Internal state.
     */
    public int handle;
    public boolean wasInRange;
    public float elapsed;
    public boolean playing;
    public boolean fading;
    public float fade, fadeStep;
    public float volumeLevel;
    public float maxDistanceSquared;
    public GameScene scene;
    public Vec2 scratchVector = Vec2.zero();
    public TimedTrigger outputNode;

    /**
     * Creates a default sound effect node
     * @return                          a sound effect node
     */
    public static SoundEffect create() {
        // Always returns a node reset by initDefaults, so every configurable field starts at the
        // value that writeFields treats as the default and skips.
        return new SoundEffect().initDefaults();
    }

    /**
     * Flag that indicates that this node requires continuous updates to function.
     */

    @Override
    public boolean isUpdatable() {
        return false;
    }

    /**
     * Stops the sound if possible and notifies the end listener. Nothing happens when there is
     * no voice or the sound is still fading out.
     */
    public final void stopSound() {

        // stopInternal refuses while a fade-out is still above zero, so the end listener fires
        // only once the voice is actually released.
        if (stopInternal(false)) {

            playing = false;

            if (endListener!= null) {
                endListener.apply(this, null);
            }

            // Non-spatial sounds are registered with Gfx only while playing or fading out; spatial
            // ones stay registered from attachTo onward.
            if (!spatial) {
                Gfx.removeJob(this);
            }

            fading = false;
        }
    }

    /**
     * Tries to start a sound effects playing.
     *
     * @return boolean indicating the whether the play command was acknowledged.
     */
    public final boolean tryStart() {

        // A handle of -1 means no voice is held; calling this again while a voice is held starts
        // nothing and still reports success.
        if (handle == -1) {

            if (!spatial) {

                // The non-spatial start passes minGain into the slot that the spatial branch fills
                // with the occlusion gain.
                float scale = Gfx.selectScale(channel, scene.getClock().getProgress());

                // Example: maxVolume 0.8, fade 0.5 and channel scale 0.5 give a start level of
                // 0.2.
                volumeLevel = maxVolume * fade * scale;

                handle = Gfx.playSound(soundId,channel,volumeLevel,scale,minGain);

                Gfx.addJob(this);

                if (outputNode != null && handle >= 0) {
                    outputNode.setState(handle);
                }

            }
            //Spatial sounds only start while their mark is current or regions are ignored.
            else if (getRoot().getScene().getTimeline().isActive(endMark) || ignoreRegion) {

                Camera camera = scene.getCamera();

                // The offset is taken from the camera to the source, and distance and occlusion
                // gain are both computed from that offset.
                scratchVector.copyFrom(localTransform.getMatrix()).subtractInPlace(camera.getPosition());

                float fraction = computeGain(getRoot().getScene().getTimeline());

                volumeLevel = Gfx.computeFade(scratchVector,minDistance,maxDistance,fraction * (maxVolume * fade));

                // A value of 0 is passed when occlusion is suppressed.
                float occlusion = (suppressOcclusion) ? 0.0f : Gfx.computeDeadzoneValue(scratchVector,minDistance);

                float scale = Gfx.selectScale(channel, scene.getClock().getProgress());

                handle = Gfx.playSound(soundId,channel,volumeLevel,scale,occlusion);

                if (outputNode != null && handle >= 0) {
                    outputNode.setState(handle);
                }

            }

            // Reset even when no voice was obtained, because the handle check comes first.
            elapsed = 0.0f;

        }

        // A failed start leaves the handle at -1, so the result also covers a rejected start.
        return (handle != -1);
    }

    /**
     * Plays the sound if possible.
     */
    public final void play() {

        if (tryStart()) {

            playing = true;

            if (startListener != null) {
                startListener.apply(this, null);
            }

        }

    }

    /**
     * Resets the configurable fields to their defaults.
     */
    public final SoundEffect initDefaults() {

        initCycle();

        soundId = 0;
        maxVolume = 1.0f;
        minGain = 0.0f;
        spatial = false;
        minDistance = 500.0f;
        maxDistance = 1000.0f;
        startListener = null;
        endListener = null;
        playOnStart = false;
        channel = 0;
        suppressOcclusion = false;
        outputNodeName = null;
        ignoreRegion = false;

        return this;
    }

    /**
     * Updates fading, range and volume of the playing sound.
     *
     * Overriden from Scene Node.
     *
     * @param    timing             the current timing state
     */
    @Override
    public void bindTiming(Timing timing) {

        if (playing) {
            if (spatial) {

                Camera camera = scene.getCamera();

                scratchVector.copyFrom(localTransform.getMatrix()).subtractInPlace(camera.getPosition());

                // Leaving range stops the voice with force, and re-entering range restarts it on
                // the first frame back.
                boolean feedTimestep = isInRange(scratchVector);

                if (feedTimestep) {

                    if (handle == -1) {

                        //Try to start the sound, if it isn't playing.
                        if (!wasInRange) {
                            // This runs only on the transition into range, so a voice the pool
                            // refuses is not retried every frame while the source stays in range.
                            this.tryStart();
                        }

                    }
                    else if (!EffectManager.isRunning(handle)) {

                        // The voice has finished on its own; releasing it here lets the end
                        // listener fire.
                        stopSound();

                        fading = false;

                    }
                    else {

                        if (fading) {

                            fade += (fadeStep * timing.getDelta());

                            // A fade-out that reaches zero stops the sound; the handle check below
                            // then skips the volume update.
                            if (fade <= 0.0f) {
                                stopSound();
                            }

                            if (fade >= 1.0f) {
                                fade = 1.0f;
                                fading = false;
                            }

                        }

                        if (handle != -1) {

                            float fraction = computeGain(getRoot().getScene().getTimeline());

                            float scale = Gfx.selectScale(channel, scene.getClock().getProgress());

                            // Unlike the start in tryStart, the channel scale is folded into the
                            // level here as well as being sent through setScale.
                            volumeLevel = scale * Gfx.computeFade(scratchVector,minDistance,maxDistance,fraction * (maxVolume * fade));

                            Gfx.applyVolume(handle,channel,volumeLevel);
                            Gfx.setVolume(handle,scale);

                            if (!suppressOcclusion) {
                                float obstruction = Gfx.computeDeadzoneValue(scratchVector,minDistance);
                                Gfx.setDuckedVolume(handle,obstruction);
                            }

                        }

                    }

                } else {

                    if (handle != -1) {

                        // A fade-out that drops below zero while out of range ends playback
                        // entirely, so the sound will not restart when it comes back into range.
                        if (fading && fade < 0.0) {
                            playing = false;
                        }

                        // Forced, so an in-progress fade-out cannot keep an out-of-range voice
                        // alive.
                        stopInternal(true);

                    }

                }

                // This is recorded after the handling above, so the branches can tell a fresh
                // entry into range from continued presence.
                wasInRange = feedTimestep;

            }
            //This sound isn't spatial.
            else {

                if (fading) {

                    fade += (fadeStep * timing.getDelta());

                    if (fade <= 0.0f) {
                        stopSound();
                    }

                    if (fade >= 1.0f) {
                        fade = 1.0f;
                        fading = false;
                    }

                    // volumeLevel holds the unscaled level, and the channel scale is applied only
                    // when it is sent to the voice.
                    volumeLevel = maxVolume * fade;

                    if (handle != -1) {
                        float scale = Gfx.selectScale(channel, scene.getClock().getProgress());
                        Gfx.applyVolume(handle, channel, scale * volumeLevel);
                        Gfx.setVolume(handle,scale);
                    }

                }
                //If we're not fading - make sure we're playing.
                else if (handle != -1) {

                    if (!EffectManager.isRunning(handle)) {
                        // stopSound clears the handle, so the setVolume that follows is then
                        // called with -1.
                        stopSound();
                    }

                    //Update the level if it's necessary.
                    Gfx.applyVolume(handle,channel,volumeLevel);

                }

            }

        }

        super.bindTiming(timing);
    }

    /**
     * Override from Scene Nodes.
     *
     * @param       action              the listener generating the event
     * @param       animation           the animation that originated the listener
     */
    @Override
    public void bindListener(Action action, Animation2 animation) {

        // Only fade messages are handled here; every other action goes to the base node.
        if (action.isClass(33)) {

            VisibilityOperation fadeMsg = (VisibilityOperation)action;

            if (fadeMsg.visible) {

                fading = true;

                // The rate is a per-second slope: a fade-in rate of 0.5 takes a fade from 0 to 1
                // in two seconds of delta.
                fadeStep = (fadeMsg.selected)?fadeMsg.scale:-fadeMsg.scale;

                // A node that plays when detached keeps its current fade level instead of jumping
                // to the fade start.
                if (!playOnStart) {
                    fade = (fadeMsg.selected)?0.0f:1.0f;
                }

            }
            else {
                fading = false;
                fade = 1.0f;
            }

            if (fadeMsg.selected) {
                play();
            }
            else {

                // A fade-out only arms the fade, and the voice keeps running until bindTiming
                // takes the fade to zero. Non-spatial sounds are registered so they keep getting
                // updates in the meantime.
                if (fading && fadeStep < 0.0f) {

                    if (!spatial) {
                        Gfx.addJob(this);
                    }

                }
                else {
                    stopSound();
                }

            }

        }
        else {
            super.bindListener(action,animation);
        }

    }

    /**
     * Attaches the node to the scene.
     *
     * @param         scene             the game scene used to integrate the node
     * @param         parent            the scene node this part of the scene tree
     */
    @Override
    public void attachTo(GameScene scene, SceneNode parent) {

        handle = -1;
        fade = 1.0f;
        // Cached so that isInRange can compare squared lengths without taking a square root every
        // frame.
        maxDistanceSquared = maxDistance * maxDistance;
        this.scene = scene;

        if (!Strings.equalsNullSafe(outputNodeName,null) && outputNodeName.length() > 0) {

            TriggerBase trigger = scene.getManager().findTypeByName(outputNodeName);

            // The output is kept only when the found trigger reports type 102, so the cast below
            // never sees any other kind of trigger.
            if (trigger.isKindOf(102)) {
                this.outputNode = (TimedTrigger)trigger;
            }

        }

        if (spatial) {
            Gfx.addJob(this);
        }

        if (startListener != null) {
            startListener.visit(scene);
        }
        if (endListener != null) {
            endListener.visit(scene);
        }

        // Pairs with the unreserve call in setActive.
        EffectManager.retain(soundId);

        super.attachTo(scene, parent);
    }

    /**
     * Activates or deactivates this node.
     *
     * @param           scene               current game scene
     * @param           active              whether the node is active
     */
    @Override
    public void setActive(GameScene scene, boolean active) {

        // Any live voice is freed on both activation and deactivation, and the handle is reset
        // here.
        if (handle != -1) {
            EffectManager.stopEffect(handle);
            handle = -1;
        }

        if (active) {
            EffectManager.release(soundId);
        }

        if (startListener != null) {
            startListener.setVisible(active);
        }

        if (endListener != null) {
            endListener.setVisible(active);
        }

        super.setActive(scene,active);
    }

    /**
     * Public Behaviors.
     */

    /**
     * Reads and sets a single POD field on the object.
     *
     * @param           reader              pool reader used to pull the value
     * @param           id                  field identifier
     */
    @Override
    public void readField(Reader reader, short id) {

        switch (id) {

            case -19201: {
                soundId = reader.readInt();
                break;
            }

            case 30430: {
                maxVolume = reader.readFloat();
                break;
            }

            case 3603: {
                minGain = reader.readFloat();
                break;
            }

            case 5798: {
                spatial = reader.readBool();
                break;
            }

            case -20862: {
                minDistance = reader.readFloat();
                break;
            }

            case -10204: {
                maxDistance = reader.readFloat();
                break;
            }

            case 22343: {
                startListener = (Listener)reader.readObject();
                break;
            }

            case 30868: {
                endListener = (Listener)reader.readObject();
                break;
            }

            case 5690: {
                playOnStart = reader.readBool();
                break;
            }

            case -22766: {
                channel = reader.readInt();
                break;
            }

            case -18282: {
                suppressOcclusion = reader.readBool();
                break;
            }

            case 20140: {
                outputNodeName = reader.readString();
                break;
            }

            case -28641: {
                ignoreRegion = reader.readBool();
                break;
            }

            default: {
                super.readField(reader,id);
            }

        }

    }

    /**
     * Writes an object header to the writer.
     *
     * @param                   writer          pool writer used to write the header
     */
    @Override
    public void writeHeader(Writer writer) {

        // Fixed type tag for this class, followed by the count of non-default fields. fieldCount
        // must skip exactly the same fields that writeFields skips.
        writer.writeInt(1705022869);

        writer.writeInt(fieldCount());

        writeFields(writer);

    }

    /**
     * Releases the voice unless the sound is still fading out, or when forced.
     *
     * @return boolean indicating the whether the stop was acknowledged.
     */
    public final boolean stopInternal(boolean ignoreFade) {

        boolean result = false;

        if (handle != -1) {

            // The stop proceeds when no fade is running, when the fade has already reached 0 or
            // below, or when the caller forces it.
            if (!fading || !(fade > 0.0f) || ignoreFade) {

                if (EffectManager.isRunning(handle)) {
                    EffectManager.stopEffect(handle);
                }

                // The handle is cleared even if the pool had already reclaimed the voice.
                handle = -1;

                result = true;

            }

        }

        return result;

    }

    /**
     * Overriden from Scene Node.
     *
     * @param          scene                 game scene used to integrate the node
     * @param          parent                parent scene node
     */
    @Override
    public void detach(GameScene scene, SceneNode parent) {

        // Playback is triggered when the node detaches, not when it attaches.
        if (playOnStart) {
            play();
        }

        super.detach(scene, parent);
    }

    /**
     * Writes the instance fields on the object.
     *
     * @param            writer             pool writer used to write the values
     */
    @Override
    public void writeFields(Writer writer) {

        super.writeFields(writer);

        // Each field is written only when it differs from its initDefaults value. Readers fall
        // back to those defaults, so the defaults here, in initDefaults and in fieldCount must
        // stay identical.
        if (soundId != 0) {
            writer.writeTag((short)-19201);
            writer.writeInt(soundId);
        }

        if (maxVolume != 1.0f) {
            writer.writeTag((short)30430);
            writer.writeFloat(maxVolume);
        }

        if (minGain != 0.0f) {
            writer.writeTag((short)3603);
            writer.writeFloat(minGain);
        }

        if (spatial) {
            writer.writeTag((short)5798);
            writer.writeBool(spatial);
        }

        if (minDistance != 500.0f) {
            writer.writeTag((short)-20862);
            writer.writeFloat(minDistance);
        }

        if (maxDistance != 1000.0f) {
            writer.writeTag((short)-10204);
            writer.writeFloat(maxDistance);
        }

        if (startListener != null) {
            writer.writeTag((short)22343);
            writer.writeObject(startListener);
        }

        if (endListener != null) {
            writer.writeTag((short)30868);
            writer.writeObject(endListener);
        }

        if (playOnStart) {
            writer.writeTag((short)5690);
            writer.writeBool(playOnStart);
        }

        if (channel != 0) {
            writer.writeTag((short)-22766);
            writer.writeInt(channel);
        }

        if (suppressOcclusion) {
            writer.writeTag((short)-18282);
            writer.writeBool(suppressOcclusion);
        }

        if (!Strings.equalsNullSafe(outputNodeName,null)) {
            writer.writeTag((short)20140);
            writer.writeString(outputNodeName);
        }

        if (ignoreRegion) {
            writer.writeTag((short)-28641);
            writer.writeBool(ignoreRegion);
        }

    }

    /**
     * Called to appropriately scale and modulate the volume of a sound effect based on
     * its specific timeline region / position.
     *
     * @param stateA State of the sound inside it's timeline.
     * @return fraction the relative scalar for the gain of the sound effect.
     */
    public final float computeGain(ActorState stateA) {

        float fraction = 1.0f;

        // With no end mark the gain is always 1.
        if (endMark != -1) {

            // Playing forwards, the gain is all-or-nothing on the mark. In reverse it crossfades:
            // 0.3 through the region gives 0.3 on the end mark and 0.7 elsewhere.
            if (!stateA.isBlending()) {
                fraction = (stateA.getCurrentIndex() == endMark)?1.0f:0.0f;
            }
            else {

                if (stateA.getCurrentIndex() == endMark) {
                    fraction = stateA.getWeight();
                }
                else {
                    fraction = 1.0f - stateA.getWeight();
                }

            }

        }

        return fraction;
    }

    /**
     * Uses the specified string as a prefix for all string names associated with this object nodes.
     *
     * @param                 prefix            thte string to use as a prefix
     */
    @Override
    public void prefixName(String prefix) {

        if (startListener != null) {
            startListener.setTag(prefix);
        }

        if (endListener != null) {
            endListener.setTag(prefix);
        }

        super.prefixName(prefix);
    }

    @Override
    public boolean isKindOf(int type) {

        // Type 69 identifies sound effects; SequenceGroup relies on it to collect its children.
        if (type == 69) {
            return true;
        }

        return super.isKindOf(type);

    }

    /**
     * Channel scaling has been changed.  If its our channel change the volume to match.
     *
     * @param i the channel whose scaling changed
     */
    public final void onChannelChanged(int i) {
        // volumeLevel is resent unchanged. On the non-spatial path it holds the unscaled level, so
        // the new channel scale reaches the voice only through later updates.
        if (handle != -1 && channel == i) {
            Gfx.applyVolume(handle,channel,volumeLevel);
        }
    }

    /**
     * Computes whether the audio source is within range.
     *
     * @param       position            offset of the audio source from the camera
     * @return      boolean             indicating the where the soure is within audible range
     */
    public final boolean isInRange(Vec2 position) {

        // The cheap per-axis checks reject far sources before the squared-length test. The range
        // check uses the marker index, while starting uses the end mark.
        return (getRoot().getScene().getTimeline().isActive(markIndex) || ignoreRegion) &&
                MathUtil.absFloat(position.x) <= maxDistance &&
                MathUtil.absFloat(position.y) <= maxDistance &&
                position.lengthSquared() < maxDistanceSquared;

    }

    @Override
    public int getClassId() { return 69; }

    @Override
    public int fieldCount() {

        int fieldCount = super.fieldCount();

        if (soundId != 0) fieldCount++;
        if (maxVolume != 1.0f) fieldCount++;
        if (minGain != 0.0f) fieldCount++;
        if (spatial) fieldCount++;
        if (minDistance != 500.0f) fieldCount++;
        if (maxDistance != 1000.0f) fieldCount++;
        if (startListener != null) fieldCount++;
        if (endListener != null) fieldCount++;
        if (playOnStart) fieldCount++;
        if (channel != 0) fieldCount++;
        if (suppressOcclusion) fieldCount++;
        if (!Strings.equalsNullSafe(outputNodeName,null)) fieldCount++;
        if (ignoreRegion) fieldCount++;

        return fieldCount;

    }

}
