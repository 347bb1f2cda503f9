/*
 * Base unit of work for JobRunner, which calls onStart when the job reaches the queue head and
 * update each frame, and after isReady returns true removes it and checks isFinished and
 * isAborted. The defaults are ready at once and never finished, so an unmodified job is dropped
 * after one update with a warning. JobRunner never calls onComplete or onFailure; they log and
 * forward to the listener when one is set.
 */
package com.teltatra.animation;

import com.teltatra.pool.ErrorReporter;
import com.teltatra.rfnative.rflib.util.Strings;

public class Job {

    public JobListener listener;

    public String getName() {
        return "JobBase";
    }

    public void update() {
    }

    public boolean isReady() {
        return true;
    }

    public boolean isFinished() {
        return false;
    }

    public boolean isAborted() {
        return false;
    }

    public void onStart() {
        ErrorReporter.logVerbose(Strings.concatNullSafe("Job started: ", this.getName()), null);
    }

    public void onComplete() {
        ErrorReporter.logVerbose(Strings.concatNullSafe("Job completed: ", this.getName()), null);
        if (listener != null) {
            listener.onComplete(this);
        }
    }

    public void onFailure() {
        ErrorReporter.logVerbose(Strings.concatNullSafe("Job failed: ", this.getName()), null);
        if (listener != null) {
            listener.onFailure(this);
        }
    }

    public final JobListener setListener(JobListener listener) {
        this.listener = listener;
        return listener;
    }

    public final Job withListener(JobListener listener) {
        this.listener = listener;
        return this;
    }
}
