/*
 * Both callbacks do nothing here; a subclass overrides them to react to Job outcomes.
 */
package com.teltatra.animation;

public class JobListener {

    public void onComplete(Job job) {
    }

    public void onFailure(Job job) {
    }

    public final JobListener self() {
        return this;
    }
}
