/*
 * Holds static sound state that initialize must set up first; volumeScale and duckLevel stay 0
 * until resetVolume runs. playSound starts a track scaled by volumeScale, the caller's scale and a
 * family weight, and a family 1 track becomes the tracked one and lowers volumeSmoother's target
 * to duckLevel. update, called per frame, passes timing to registered effects, restores the target
 * to 1 once the tracked track stops, and advances the smoother into currentVolume, which scales
 * families other than 1 when a track starts or applyVolume runs.
 */
package com.teltatra.animation;

import com.teltatra.subtitles.Sound;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Vec2;
import com.teltatra.animation.layout.Layout13;
import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.game.entity.SoundEffect;
import com.teltatra.stream.codec.GameState;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.SoundEffectArrayPool;

// Sound playback with per-channel volume, ducking of other sounds while a channel 1 sound plays, and registered sound effects.
public class Gfx {

    /**
     * Track id of the current family 1 sound, or -1 when none plays.
     */
    public static int   playingSoundId;
    public static int   playingSoundGroup;
    public static float volumeScale;
    public static float duckLevel;
    public static float currentVolume;
    public static SceneConfig settings;
    public static SoundEffectArrayPool jobList;
    public static SmoothedValue volumeSmoother;

    public static void applyVolume(int index, int family, float scale) {
        float volume = (family == 1) ? 1.0F : currentVolume;
        // offsetY of exactly 1 selects the cached per-family weight, and any other value replaces
        // the weight for all families; volumeScale 1, scale 0.8, currentVolume 0.25 and weight 0.5
        // give a family 0 track 0.1.
        if (settings.offsetY == 1.0F) {
            EffectManager.setScale(index, volume * (volumeScale * scale * GameState.getCache().weights[family]));
        }
        else {
            EffectManager.setScale(index, volume * (volumeScale * scale * settings.offsetY));
        }
    }

    public static void resetVolume() {
        volumeScale = 1.0F;
        duckLevel = 0.25F;
    }

    public static int playSound(int resourceId, int family, float scale, float alpha, float offset) {
        // While a family 1 track is tracked, resources listed in Layout13.offsets are refused with
        // -1.
        if (playingSoundId != -1) {
            for (int i = 0; i < Layout13.offsets.length; i++) {
                if (resourceId == Layout13.offsets[i]) {
                    return -1;
                }
            }
        }

        float volume = (family == 1) ? 1.0F : currentVolume;
        // Opacity 0.4 and offset 0.5 give 1 - 0.4 + 0.2 = 0.8; offset 1 always gives 1.
        float finalAlpha = 1.0F - settings.opacity + settings.opacity * offset;
        int trackId;
        if (settings.offsetY == 1.0F) {
            trackId = EffectManager.start(resourceId, volume * (volumeScale * scale * GameState.getCache().weights[family]), alpha, finalAlpha);
        }
        else {
            trackId = EffectManager.start(resourceId, volume * (volumeScale * scale * settings.offsetY), alpha, finalAlpha);
        }

        // A new family 1 sound replaces any previously tracked one without stopping it.
        if (family == 1) {
            playingSoundId = trackId;
            playingSoundGroup = resourceId;
            volumeSmoother.target = duckLevel;
            Sound.activateTrack(resourceId);
        }
        return trackId;
    }

    public static void notifyEvent(int eventType) {
        for (int i = 0; i < jobList.size(); i++) {
            jobList.get(i).onChannelChanged(eventType);
        }
    }

    // Maps the x offset beyond the dead zone to [-1, 1] over 1024 units.
    public static float computeDeadzoneValue(Vec2 vec, float threshold) {
        float val;
        // Only the open interval (-threshold, threshold) maps to 0; threshold 100 and x 612 give
        // 0.5, and x 2000 clamps to 1.
        if (vec.x < threshold && vec.x > -threshold) {
            val = 0.0F;
        }
        else {
            float offset = (vec.x > 0.0F) ? threshold : -threshold;
            val = (vec.x - offset) / 1024.0F;
            if (val > 1.0F) {
                val = 1.0F;
            }
            else if (val < -1.0F) {
                val = -1.0F;
            }
        }
        return val;
    }

    public static float computeFade(Vec2 playerPos, float fadeStart, float fadeEnd, float maxVol) {
        // Uses the vector's length as distance; fadeStart 100, fadeEnd 300 and length 200 give 0.5
        // times maxVol.
        float alpha = playerPos.length();
        if (alpha < fadeStart) {
            alpha = 1.0F;
        }
        else if (alpha > fadeEnd) {
            alpha = 0.0F;
        }
        else {
            alpha = 1.0F - (alpha - fadeStart) / (fadeEnd - fadeStart);
        }

        alpha *= maxVol;
        return alpha;
    }

    public static float selectScale(int condition, float altValue) {
        return (condition != 0) ? 1.0F : altValue;
    }

    public static void setVolume(int trackId, float pan) {
        EffectManager.setSpeed(trackId, pan);
    }

    public static void setDuckedVolume(int trackId, float offset) {
        // Unlike playSound's formula, offset 0 gives opacity here and offset 1 gives 1.
        EffectManager.setAlpha(trackId, settings.opacity + (1.0F - settings.opacity) * offset);
    }

    public static void update(Timing timing) {
        for (int i = 0; i < jobList.size(); i++) {
            jobList.get(i).bindTiming(timing);
        }

        // Checked on each update, so volume begins to recover on the first update after the
        // tracked track stops running.
        if (playingSoundId != -1 && !EffectManager.isRunning(playingSoundId)) {
            playingSoundId = -1;
            playingSoundGroup = -1;
            volumeSmoother.target = 1.0F;
        }

        // Advancing after the restore lets the rise toward 1 begin in the same frame.
        volumeSmoother.update(timing.getEffectiveDelta());
        currentVolume = volumeSmoother.current;
    }

    public static void stopAllJobs() {
        for (int i = 0; i < jobList.size(); i++) {
            jobList.get(i).stopInternal(true);
        }
        jobList.clear();
    }

    public static void initialize(BaseConfig baseConfig) {
        // Throws ClassCastException if baseConfig is not a SceneConfig.
        settings = (SceneConfig) baseConfig;
        jobList = SoundEffectArrayPool.create();
        playingSoundId = -1;
        playingSoundGroup = -1;
        currentVolume = 1.0F;
        volumeSmoother = SmoothedValue.create();
        volumeSmoother.target = 1.0F;
    }

    public static void addJob(SoundEffect effect) {
        // Duplicates by identity are ignored, so each effect gets one callback per event.
        for (int i = 0; i < jobList.size(); i++) {
            if (jobList.get(i) == effect) {
                return;
            }
        }
        jobList.add(effect);
    }

    public static void removeJob(SoundEffect effect) {
        jobList.remove(effect);
    }
}
