/*
 * Static hub for the view's lifecycle. initialize creates the task and handler queues, sets up
 * each subsystem, and starts a ReadyTask bound to a font request. That task later calls
 * applyConfig and sets initialized once its loads finish. start drains both queues, and dispatch
 * feeds the handler queue. The listener given to setListener receives start, stop, release and
 * memory-warning calls.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.BatchLoader;
import com.teltatra.effects.scene.UpdateRouter;
import com.teltatra.render.stats.FrameStats;
import com.teltatra.tasks.ChannelTask;
import com.teltatra.tasks.PayloadHandler;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.TaskQueue;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class ViewState
{
 public static boolean ready = false;
 public static FontPack config = null;
 public static TaskQueue taskQueue = null;
 public static boolean initialized = false;
 public static boolean stopped = false;
 public static HandlerQueue handlerQueue = null;
 public static LifecycleComponent listener = null;
 public static String memoryTag = null;

 public static void dispose()
 {
  FrameTimer.update();
  EffectManager.update();
  PumpRegistry.pump(false);
  TouchInput.update();
  FrameStats.rollFrame();
  // listener must already have been set through setListener, because neither this method nor
  // onLowMemory checks it for null.
  listener.stop();
 }

 public static void pause()
 {
  EffectManager.stopAll();
  Display2.flush();
 }

 public static void onLowMemory()
 {
  listener.release();
  Display2.flushBatch();
 }

 public static void handleMemoryWarning()
 {
  // Textures are evicted only after ReadyTask has counted all five of its loads as done.
  if(initialized)
  {
   int i = SpriteRenderer.evictStale();
   String s = Strings.concatNullSafe("Received memory warning, unloaded textures: ", NumberFormat.format(i));
   ErrorReporter.logVerbose(s, "RFLib");
   if(listener != null) listener.handleMemoryWarning();
  }
  else
   ErrorReporter.logInfo("Received memory warning before initialized!", "RFLib");
 }

 public static void setReady()
 {
  ready = true;
 }

 public static void initialize()
 {
  taskQueue = TaskQueue.create();
  handlerQueue = HandlerQueue.create();
  GlContext.create();
  FrameTimer.resetTiming();
  ResourceRegistry.init();
  PumpRegistry.initialize();
  SpriteRenderer.init();
  UpdateRouter.init();
  // This must run before ReadyTask starts, because the ready task reads selectedIndex to pick its
  // template.
  GameConfig.detectVariant();
  EffectManager.init();
  EffectManager.initAudio();
  TouchInput.initPointers();
  TextState.init();
  ChannelTask t = FontRequest.create();
  ReadyTask.create(t).start();
 }

 public static void start()
 {
  taskQueue.drain();
  handlerQueue.drainAll();
 }

 public static void resetTag()
 {
  memoryTag = "";
 }

 public static void dispatch(PayloadHandler h, Object data)
 {
  handlerQueue.enqueue(h, data);
 }

 public static void setListener(LifecycleComponent l)
 {
  listener = l;
  listener.start();
 }

 public static void applyConfig(FontPack cfg)
 {
  // The config is stored first because getTemplate, which ReadyTask calls right afterwards, reads
  // config.ids from this field.
  config = cfg;
  FontRenderer.renderFonts(config.fonts);
  UpdateRouter.submitAll(config.parts);
  BatchLoader.loadAll(config.frames);
  ResourceRegistry.applyChanges(config.textData);
 }
}
