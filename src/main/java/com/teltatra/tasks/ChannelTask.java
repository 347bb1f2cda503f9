/*
 * Base task carrying a FontPack channel; setup only returns this.
 */
package com.teltatra.tasks;

import com.teltatra.pool.FontPack;

public abstract class ChannelTask extends Task {
  public FontPack channel;

  public final ChannelTask setup() {
    self();
    return this;
  }
}
