package com.teltatra.events.broadcast;

import com.teltatra.pool.ValueHolder;
import com.teltatra.bootstrap.pool.link.LinkHandler;
import com.teltatra.bootstrap.pool.link.Linkable;
import com.teltatra.rfnative.rflib.android.NativeBridge;
import com.teltatra.rfnative.rflib.sync.Monitor;

/**
 * Sends kind 2 and kind 3 linkables to NativeBridge, one at a time under the monitor.
 */
public class EventSource extends LinkHandler {
  public Monitor monitor;

  public static EventSource create() {
    return new EventSource().setup();
  }

  public final EventSource setup() {
    // The handler is initialised before the monitor exists, so handle must not run until setup
    // returns.
    initHandler();

    monitor = Monitor.create();

    return this;
  }

  @Override
  public void handle(Linkable linkable) {
    // If a NativeBridge call throws, unlock is skipped and the monitor stays held.
    monitor.lock();
    // Any kind other than 2 or 3 takes the lock and does nothing else; both casts assume
    // ValueHolder.
    if (linkable.getKind() == 2) {
      NativeBridge.handleKind2((ValueHolder)linkable);
    }

    if (linkable.getKind() == 3) {
      NativeBridge.handleKind3((ValueHolder)linkable);
    }
    monitor.unlock();
  }
}
