/*
 * Application state manager: onStart seeds global randomness, starts the job queue and game state,
 * logs one event, then creates the GameScene, keeps it statically and pushes it. Pausing flushes
 * that scene; resuming reinitializes bloom, which acts only if bloom was enabled.
 */
package com.teltatra.bootstrap.tables.scene;

import com.teltatra.bootstrap.logging.Log2;
import com.teltatra.pool.LaggedFibonacciRandom;
import com.teltatra.bootstrap.profiling.Bloom;
import com.teltatra.bootstrap.state.StateManager;
import com.teltatra.stream.codec.GameState;
import com.teltatra.animation.JobRunner;

public class ServiceRegistry extends StateManager {
    public static GameScene scene;

    public static void clearScene() {
        ServiceRegistry.scene = null;
    }

    public static ServiceRegistry create() {
        return new ServiceRegistry().init();
    }

    @Override
    public void onStart() {
        LaggedFibonacciRandom.initRandomGlobal();
        JobRunner.initQueue();
        GameState.start();
        Log2.write("YOUR_ANALYTICS_API_KEY");
        ServiceRegistry.scene = GameScene.create();
        push(ServiceRegistry.scene);
    }

    @Override
    public void onPause() {
        // clearScene sets this to null, after which pausing skips the flush.
        if(ServiceRegistry.scene != null) {
            ServiceRegistry.scene.flush();
        }
    }

    @Override
    public void onResume() {
        Bloom.reinitialize();
    }

    public final ServiceRegistry init() {
        start6();
        return this;
    }
}
