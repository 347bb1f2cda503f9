/*
 * Base for components driven through start, stop, release, pause, resume and memory warnings; each
 * final method calls its matching hook. pause runs onPause before stopping EffectManager and
 * pumping the platform, while resume draws and flushes first and runs onResume last.
 */
package com.teltatra.pool;

abstract public class LifecycleComponent
{
  public int pendingLevel;
  public int trimLevel = 15;

  /**
   * Passing 15 stores 12, because setTrimLevel clears the low two bits; the field holds 15 until
   * then.
   */
  public final LifecycleComponent resetTrimLevel()
  {
    setTrimLevel(15);
    return this;
  }

  public void onDispose()
  {
  }

  /** Called by pause(). */
  public void onPause()
  {
  }

  /** Called by resume(). */
  public void onResume()
  {
  }

  /** Called by handleMemoryWarning(). */
  public void onLowMemory()
  {
  }

  public final void start()
  {
    onStart();
  }

  public final void stop()
  {
    onStop();
  }

  public final void release()
  {
    onRelease();
  }

  public final int setTrimLevel(int trimLevel)
  {
    // The two lowest bits are not stored; the argument is returned unchanged
    int level = (trimLevel & ~3);
    // Arguments 0 to 3 mask to zero and leave the current level unchanged.
    if (level != 0)
    {
      this.trimLevel = level;
    }
    return trimLevel;
  }

  public final void pause()
  {
    onPause();
    EffectManager.stop();
    PlatformBridge.platformPump();
  }

  public final void resume()
  {
    EffectManager.draw();
    PlatformBridge.platformFlush();
    onResume();
  }

  public final void handleMemoryWarning()
  {
    ErrorReporter.logVerbose("OnMemoryWarning", "RFLib");
    onLowMemory();
  }

  abstract public void onStart();

  abstract public void onStop();

  abstract public void onRelease();
}
