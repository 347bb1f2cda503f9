/*
 * Task that may first run a ChannelTask source and then works on a FontPack binding.
 */
package com.teltatra.tasks;

import com.teltatra.pool.FontPack;

public abstract class FieldTask extends Task {
  public ChannelTask source;
  public FontPack binding;

  @Override
  public void execute() {
    // With a source, the source runs with this task as parent and doWork waits for its report;
    // with none, doWork uses the FontPack given to bind.
    if (source != null) {
      source.continueWith(this);
    } else {
      doWork();
    }
  }

  public abstract void doWork();

  public final FieldTask bind(ChannelTask main, FontPack bag) {
    self();

    binding = bag;
    source = main;
    return this;
  }

  @Override
  public void onDependencyDone(Task dependency) {
    if (!dependency.isSuccessful()) {
      forward(dependency);
    } else {
      // On success the binding is replaced by the source's channel.
      binding = source.channel;
      doWork();
    }
  }

  public void forward(Task main) {
    failWith(main);
  }
}
