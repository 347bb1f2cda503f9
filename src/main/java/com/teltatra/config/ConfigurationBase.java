/*
 * A LoadingContext that holds the loader jobs, the loaded entity list and the ready and
 * initialized flags, with empty hook methods for subclasses to override. Call init to start work:
 * it prepares the context, queues a PersistableLoadingJob for one named persistable and starts the
 * job runner, then sets up sound and sprite rendering. Each frame, tick adds to the elapsed time
 * and drives JobRunner, which polls the queued jobs.
 */
package com.teltatra.config;

import com.teltatra.subtitles.Sound;
import com.teltatra.game.scene.ui.sprite.SpriteRenderer;
import com.teltatra.game.core.engine.jobs.LoadingContext;
import com.teltatra.game.core.engine.jobs.LoadingJob;
import com.teltatra.animation.JobRunner;
import com.teltatra.loading.AnimationDataLoadingJob;
import com.teltatra.loading.PersistableLoadingJob;

public class  ConfigurationBase extends LoadingContext {
    public PersistableLoadingJob entitiesLoader;
    public PersistableLoadingJob secondaryLoader;
    public PersistableLoadingJob tertiaryLoader;
    public AnimationDataLoadingJob animationLoader;

    public double elapsedTime;
    public ConfigEntityList entityList;
    public boolean ready;
    public boolean initialized;

    public void onCreate() {}
    public void onUnload() {}
    public void onLoad() {}
    public void onTick(float deltaTime) {}
    @Override
    public void onJobAttached(LoadingJob job) {}
    @Override
    public void onJobFinished(LoadingJob job) {}
    public void onStateChanged(boolean ready) {}

    public void tick(float deltaTime) {
        // The time is summed in a double, so small float deltas keep their precision over a long
        // run.
        elapsedTime += (double)(deltaTime);
        JobRunner.update();
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public boolean setReady(boolean ready) {
        this.ready = ready;
        return ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    public final AnimationDataLoadingJob getAnimationLoader() {
        return this.animationLoader;
    }

    public final ConfigurationBase init() {
        prepare();

        // The job attaches to this context, so prepare has already run by the time the job is
        // created.
        this.entitiesLoader = PersistableLoadingJob.create(this);
        this.entitiesLoader.addPersistable("ConfigurationEntities", -889914488);
        // The job is queued before startNext, so the runner can pick it up in that same call.
        JobRunner.enqueue(this.entitiesLoader);
        JobRunner.startNext();

        Sound.init();
        SpriteRenderer.initialize();

        // The flag is set only after loading has started and the subsystems are up.
        this.initialized = true;
        return this;
    }
}
