/*
 * Reacts to queued items by loading or unloading their sound while holding a lock. create builds
 * the instance and runs setup, which calls the inherited chain and then creates the monitor.
 * handle locks that monitor, so instances need setup to have run first.
 */
package com.teltatra.events.broadcast;

import com.teltatra.pool.ValueHolder;
import com.teltatra.effects.scene.ObservedQueue;
import com.teltatra.effects.scene.Linkable;
import com.teltatra.rfnative.rflib.android.SoundLoader;
import com.teltatra.rfnative.rflib.threading.ConditionLock;

public class EventSource extends ObservedQueue {
  public ConditionLock monitor;

  public static EventSource create() {
    return new EventSource().setup();
  }

  public final EventSource setup() {
    chain();

    monitor = ConditionLock.create();

    return this;
  }

  @Override
  public void handle(Linkable linkable) {
    monitor.lock();
    // State 2 loads the item's sound and state 3 unloads it; other states do nothing, and each
    // item must be a ValueHolder for the cast.
    if (linkable.getState() == 2) {
      SoundLoader.loadSound((ValueHolder)linkable);
    }

    if (linkable.getState() == 3) {
      SoundLoader.unloadSound((ValueHolder)linkable);
    }
    monitor.unlock();
  }
}
