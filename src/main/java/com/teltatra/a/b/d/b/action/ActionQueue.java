package com.teltatra.a.b.d.b.action;

import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.ActionList;

/**
 * Deferred action dispatch: queued actions are executed later, in order,
 * against a scene.
 */
public class ActionQueue {

    public static ActionList queue;

    /**
     * Must run before enqueue or drain, since both use the static queue directly.
     */
    public static void init() {
        queue = ActionList.obtain();
    }

    public static void enqueue(Action action) {
        queue.add(action);
    }

    /**
     * Runs actions in FIFO order. Each one is removed before it executes, so an action that
     * enqueues more work has that work run in the same drain.
     */
    public static void drain(GameScene owner) {
        while (queue.getSize() > 0) {
            Action next = queue.get(0);
            queue.removeAt(0);
            next.execute(owner);
        }
    }

}
