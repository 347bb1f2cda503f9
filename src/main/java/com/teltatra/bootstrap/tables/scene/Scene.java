/*
 * State subclass; configure calls restart() and returns this for chaining.
 */
package com.teltatra.bootstrap.tables.scene;

import com.teltatra.bootstrap.state.State;

public class Scene extends State {
    public final Scene configure() {
        restart();
        return this;
    }
}
