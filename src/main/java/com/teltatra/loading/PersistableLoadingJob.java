/*
 * Loads named persistable entries one at a time, in the order they were added. Entries are added
 * with addPersistable before load. load starts the first entry, or marks success at once when the
 * list is empty. Each update polls only the entry at currentIndex: on success it moves on and
 * starts the next entry, and on failure it stops and calls onFailure. After the last entry
 * succeeds, succeeded is set, and the next update finds the index past the end and calls
 * onSuccess, so completion is reported one update later. findPersistable returns an entry's data
 * by name.
 */
package com.teltatra.loading;

import com.teltatra.game.core.engine.jobs.LoadingContext;
import com.teltatra.game.core.engine.jobs.LoadingJob;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.Message;
import com.teltatra.pool.PersistableEntryList;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class PersistableLoadingJob extends LoadingJob
{
    public PersistableEntryList entries;
    public int currentIndex;
    public boolean running;
    public boolean finished;
    public boolean succeeded;

    @Override
    public String getName()
    {
        return "JobPersistableLoading";
    }

    public static PersistableLoadingJob create(LoadingContext context)
    {
        return new PersistableLoadingJob().init(context);
    }


    public final void addPersistable(String name, int identifier)
    {
        entries.add(PersistableEntry.create(name, identifier));
    }

    @Override
    public void update()
    {
        if (running) {
            // Check if there are no more entries being loaded...
            if (currentIndex >= entries.getSize()) {
                // With an empty list, load already set succeeded, so the first update calls
                // onSuccess.
                if (succeeded) {
                    onSuccess();
                }
                else {
                    onFailure();
                }
                // The flags change only after the callback returns, so isFinished is still false
                // inside onSuccess or onFailure.
                finished = true;
                running = false;
            }
            // ...otherwise poll the currently loading entry
            else {
                if (entries.get(currentIndex).isFinished()) {
                    // check if the entry was loaded successfully
                    if (!entries.get(currentIndex).isSucceeded()) {
                        // The number in the message is the zero-based position of the entry that
                        // failed.
                        ErrorReporter.logWarning(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe("Error loading: ", entries.get(currentIndex).getName()), " ("), NumberFormat.format(currentIndex)), ")"), null);
                        // Stop running here, so later updates do not report the failure again.
                        finished = true;
                        running = false;
                        onFailure();
                    }
                    else {
                        // For example, with three entries, success at index 2 moves currentIndex
                        // to 3 and sets succeeded. The following update then takes the completion
                        // branch.
                        currentIndex++;
                        // log the progress
                        ErrorReporter.logVerbose(Strings.concatNullSafe("- loaded persistable ", NumberFormat.format(currentIndex)), null);
                        if (currentIndex < entries.getSize()) {
                            entries.get(currentIndex).load();
                        }
                        else {
                            succeeded = true;
                        }
                    }
                }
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
        if (!running) {
            // Start loading the first entry; the rest follow one by one in update()
            if (entries.getSize() > 0) {
                currentIndex = 0;
                entries.get(currentIndex).load();
                // The flag is cleared on each start, so a result from an earlier run does not
                // carry over.
                succeeded = false;
            }
            else {
                succeeded = true;
            }
            finished = false;
            running = true;
            super.load();
        }
    }

    /**
     * The first entry whose name matches wins. The result is null when no entry matches, or when
     * that entry has not loaded yet.
     */
    public final Message findPersistable(String name)
    {
        for (int i = 0; i < entries.getSize(); i++) {
            if (Strings.compare(entries.get(i).getName(), name) == 0) {
                return entries.get(i).getData();
            }
        }
        return null;
    }

    public final PersistableLoadingJob init(LoadingContext loadingContext)
    {
        super.attach(loadingContext);
        // The entry list comes from PersistableEntryList.obtain, not a new constructor.
        entries = PersistableEntryList.obtain();
        return this;
    }
}
