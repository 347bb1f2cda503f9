/*
 * Base for deferred scene actions; execute does nothing unless a subclass overrides it.
 */
package com.teltatra.a.b.d.b.action;

import com.teltatra.game.scene.GameScene;

public class Action {

    public void execute(GameScene owner) {
    }

    public final Action self() {
        return this;
    }

}
