/*
 * Top-level game scene that owns a Game renderer. onActivate sets a fixed step, turns on bloom
 * with tuning values, initializes storage tables and creates the renderer; updateState then runs
 * every tick, reacting to screen size and input mode changes, and either rebuilds the renderer on
 * a pending reload or advances time with a clamped delta and fixed-size game steps.
 */
package com.teltatra.bootstrap.tables.scene;

import com.teltatra.pool.Counters;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.bootstrap.profiling.Bloom;
import com.teltatra.subtitles.Sound;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.config.ConfigurationBase;
import com.teltatra.config.Game;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.animation.DebugText;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.game.scene.ui.sprite.SpriteRenderer;

public class GameScene extends Scene {
    public ConfigurationBase renderer;
    public int screenWidth;
    public int screenHeight;
    public boolean needsReset;
    public double lastTime;
    public boolean reloadPending;
    public float accumulator;
    public float stepSize;

    public static GameScene create() {
        return new GameScene().init();
    }

    @Override
    public void render() {
        super.render();
        this.renderer.update();
    }

    public final void onScreenSizeChanged() {
        ErrorReporter.logVerbose("Screen size changed!", null);
        if(this.renderer != null) {
            ((Game)this.renderer).dimLevel();
            Sound.applyStyle();
            MenuScreens.refreshScreens();
        }
    }

    public final void flush() {
        if(this.renderer != null) {
            this.renderer.flush();
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Half of 1/60 s, about 0.00833 s, so a 60 Hz frame yields two game steps.
        this.stepSize = 0.0166666675f / 2.0f;
        Bloom.enable(LocalizedStrings.lookupName(-285857998), LocalizedStrings.lookupName(325599852), LocalizedStrings.lookupName(1606316171));
        Bloom.setThreshold(0.5f);
        Bloom.setFalloff(1.0f);
        Bloom.setBloomFactor(2.0f);
        GameStorageData.initTables();
        this.renderer = Game.create(null, true);
        this.needsReset = true;
    }

    public final GameScene init() {
        configure();
        return this;
    }

    @Override
    public void updateState(boolean parentUpdated, boolean requestUpdates) {
        super.updateState(parentUpdated, requestUpdates);
        // Sizes start at 0, so the first tick fires this whenever the counters are nonzero.
        if(this.screenWidth != Counters.pendingCount || this.screenHeight != Counters.pendingLimit) {
            this.screenWidth = Counters.pendingCount;
            this.screenHeight = Counters.pendingLimit;
            onScreenSizeChanged();
        }

        if(((Game)this.renderer).hasInputModeChanged(InputState.extraFlags)) {
            ((Game)this.renderer).refreshControls();
            SpriteRenderer.refresh();
        }

        // A reload runs only once the renderer is ready, yet the flag is cleared either way, so a
        // request made while not ready is dropped; a reload tick advances no time.
        if(this.reloadPending) {
            if(this.renderer.isReady()) {
                if(this.renderer != null) {
                    this.renderer.setEnabled(false);
                }
                // The loader is taken before replacement so the new Game reuses it.
                AnimationDataLoadingJob animationLoader = this.renderer.getAnimationLoader();
                this.renderer = null;
                this.renderer = Game.create(animationLoader, false);
                this.needsReset = true;
            }

            this.reloadPending = false;
        } else {
            double currentTime = FrameTimer.totalTime;
            // After activation or reload the clock restarts here, so the gap before this tick
            // counts as zero.
            if(this.needsReset) {
                this.needsReset = false;
                this.lastTime = currentTime;
            }

            float deltaTime = (float)(currentTime - this.lastTime);
            this.lastTime = currentTime;
            // A 0.5 s stall becomes 0.1 s, limiting a tick to about twelve game steps.
            if(deltaTime > 0.1f) {
                deltaTime = 0.1f;
            }

            this.accumulator += deltaTime;
            this.renderer.updateChildren(deltaTime);

            // Fixed-step updates for the accumulated time
            while(this.accumulator > this.stepSize) {
                DebugText.endFrame();
                this.renderer.updateGame(this.stepSize);
                this.accumulator -= this.stepSize;
            }

            this.renderer.onPause();
        }
    }
}
