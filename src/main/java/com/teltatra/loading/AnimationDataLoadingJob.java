/*
 * Loads a set of animation-data resources, keyed by int id, all at the same time. addPending
 * queues one slot per new id and skips ids that are already pending or loaded. load starts every
 * pending slot and marks the job running. Each update then polls the slots, moves successes to
 * loadedEntries and fails the job on an unsuccessful one. When nothing is left pending, the job
 * succeeds, and onSuccess calls SpriteRenderer.retainById for every nonzero texture id in the
 * loaded data.
 */
package com.teltatra.loading;

import com.teltatra.anim.AnimationData;
import com.teltatra.game.core.engine.jobs.LoadingContext;
import com.teltatra.game.core.engine.jobs.LoadingJob;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.ResourceSlotList;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class AnimationDataLoadingJob extends LoadingJob
{
  public ResourceSlotList pendingEntries;
  public ResourceSlotList loadedEntries;
  public boolean running;
  public boolean finished;
  public boolean succeeded;

  public static AnimationDataLoadingJob create(LoadingContext context)
  {
    return new AnimationDataLoadingJob().init(context);
  }

  @Override
  public String getName()
  {
    return "JobAnimationDataLoading";
  }

  @Override
  public void update()
  {
    int i;

    if (running) {
      // Walks backward, so removeAt(i) only shifts slots that have already been visited.
      i = pendingEntries.getSize() - 1;
      while (i >= 0) {
        if (pendingEntries.get(i).isFinished()) {
          if (pendingEntries.get(i).isSucceeded()) {
            ErrorReporter.logVerbose(Strings.concatNullSafe("- completed ", NumberFormat.format(pendingEntries.get(i).getId())), null);
            loadedEntries.add(pendingEntries.get(i));
            pendingEntries.removeAt(i);
          }
          else {
            // An unsuccessful slot clears running and records failure; the slot stays in
            // pendingEntries.
            running = false;
            succeeded = false;
            finished = true;
            onFailure();
          }
        }
        i--;
      }
      // For example, if three slots all finish with success during one update, all three move
      // across, the size drops to 0, and success is reported in that same call. With no pending
      // slots at all, the first update succeeds at once.
      if (pendingEntries.getSize() == 0) {
        running = false;
        succeeded = true;
        finished = true;
        onSuccess();
      }
    }
  }

  @Override
  public boolean isFinished()
  {
    return finished;
  }

  @Override
  public boolean isSucceeded()
  {
    return succeeded;
  }

  @Override
  public void load()
  {
    int i;

    // While the job is running, further load calls do nothing, so slots are never started twice.
    if (!running) {
      i = 0;
      while (i < pendingEntries.getSize()) {
        pendingEntries.get(i).load();
        i++;
      }
      running = true;
      finished = false;
      super.load();
    }
  }

  @Override
  public void onSuccess()
  {
    AnimationData data;
    int i;

    i = 0;
    while (i < loadedEntries.getSize()) {
      data = (AnimationData) loadedEntries.get(i).getData();
      releaseData(data);
      i++;
    }
    super.onSuccess();
  }

  public final AnimationDataLoadingJob init(LoadingContext context)
  {
    super.attach(context);
    pendingEntries = ResourceSlotList.obtain();
    loadedEntries = ResourceSlotList.obtain();
    return this;
  }

  public final void releaseData(AnimationData data)
  {
    int i;

    // A null textureIds array is skipped, and an id of 0 is treated as an empty entry and not
    // retained.
    if (data.textureIds != null) {
      i = 0;
      while (i < data.textureIds.length) {
        if (data.textureIds[i] != 0) {
          SpriteRenderer.retainById(data.textureIds[i]);
        }
        i++;
      }
    }
  }

  public final void addPending(int id)
  {
    // The duplicate checks make sure each id is held by at most one slot across both lists.
    if (isPending(id) || isLoaded(id)) {
      return;
    }
    pendingEntries.add(ResourceSlot.forId(id));
  }

  public final boolean isPending(int id)
  {
    int i;

    i = 0;
    while (i < pendingEntries.getSize()) {
      if (pendingEntries.get(i).getId() == id) {
        return true;
      }
      i++;
    }
    return false;
  }

  public final boolean isLoaded(int id)
  {
    int i;

    i = 0;
    while (i < loadedEntries.getSize()) {
      if (loadedEntries.get(i).getId() == id) {
        return true;
      }
      i++;
    }
    return false;
  }

  /**
   * Returns null when the id is not loaded, and also when its slot has no successful data.
   */
  public final AnimationData findLoadedData(int id)
  {
    int i;

    i = 0;
    while (i < loadedEntries.getSize()) {
      if (loadedEntries.get(i).getId() == id) {
        return (AnimationData) loadedEntries.get(i).getData();
      }
      i++;
    }
    return null;
  }
}
