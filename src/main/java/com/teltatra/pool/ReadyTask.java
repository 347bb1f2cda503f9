/*
 * Applies its bound value as the view config, then starts five loading tasks with itself as their
 * callback. It counts their completions and marks ViewState initialized when the fifth one reports
 * back.
 */
package com.teltatra.pool;

import com.teltatra.loader.UniformSetBuilder;
import com.teltatra.tasks.BoundTask;
import com.teltatra.tasks.Callback;
import com.teltatra.tasks.CallbackTask;
import com.teltatra.tasks.ChannelTask;

public class ReadyTask extends BoundTask implements Callback
{
 public int doneCount;
 public int expectedCount;

 public static ReadyTask create(ChannelTask serial)
 {
  return new ReadyTask().init(serial);
 }

 public ReadyTask()
 {
 }

 @Override
 public boolean isOk()
 {
  // The config is applied first because getTemplate reads ViewState.config.ids.
  ViewState.applyConfig(binding);
  // This is set before any task starts, so a task that finishes during start is compared against
  // the full total.
  expectedCount = 5;
  GameConfig.getTemplate(GameConfig.selectedIndex).withCallback((Callback) this, (Object)null).start();
  UniformSetBuilder.createTertiary().withCallback((Callback) this, (Object)null).start();
  UniformSetBuilder.createQuaternary().withCallback((Callback) this, (Object)null).start();
  UniformSetBuilder.createSecondary().withCallback((Callback) this, (Object)null).start();
  UniformSetBuilder.createPrimary().withCallback((Callback) this, (Object)null).start();
  return true;
 }

 public final ReadyTask init(ChannelTask owner)
 {
  super.bindTo(owner, null);
  return this;
 }

 @Override
 public void onDone(CallbackTask args)
 {
  ++doneCount;
  if(doneCount == expectedCount)
  {
   ViewState.initialized = true;
  }

 }
}
