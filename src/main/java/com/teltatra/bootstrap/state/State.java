package com.teltatra.bootstrap.state;

/**
 * One entry of a StateManager's stack. The manager activates it when pushed, then updates and
 * renders it once per frame.
 */
public class State {
    /**
     * Set by onActivate and cleared by restart; push skips onActivate while this is true.
     */
    public boolean active;

    /**
     * Marks the state as not yet activated, so the next push activates it afresh.
     */
    public final void restart() {
        this.active = false;
    }

    /**
     * Overrides must still set active, or every push activates the state again.
     */
    public void onActivate() {
        this.active = true;
    }

    /**
     * parentUpdated is true when a state below this one was updated in the same frame;
     * requestUpdates is true for the top state only.
     */
    public void updateState(boolean parentUpdated, boolean requestUpdates) {
    }

    public void render() {
    }
}
