package com.teltatra.bootstrap.state;

import com.teltatra.pool.ItemList;
import com.teltatra.pool.LifecycleComponent;

/**
 * Lifecycle component holding a stack of states. ViewState ends every frame in stop(), so
 * onStop updates the states bottom to top and then renders them in the same order.
 */
public abstract class StateManager extends LifecycleComponent {
    public ItemList states;

    /**
     * Needs ItemList.initEmpty (Bootstrap.initAll) to have run.
     */
    public final void start6() {
        this.states = ItemList.create();
    }

    /**
     * The state is added even if it is already active, and onActivate is then skipped.
     */
    public final void push(State state) {
        this.states.add(state);
        if(!state.active) {
            state.onActivate();
        }
    }

    @Override
    public void onStop() {
        // The count is read once, so a state pushed during this frame is neither updated nor
        // rendered until the next frame.
        int count = this.states.getSize();
        for(int i = 0; i < count; i++) {
            this.states.get(i).updateState(i > 0, i == count - 1);
        }
        // Rendering starts only after every state has been updated.
        for(int i = 0; i < count; i++) {
            this.states.get(i).render();
        }
    }

    @Override
    public void onRelease() {
    }
}
