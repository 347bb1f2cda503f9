/*
 * Queued action that asks the scene's manager to stop. Execute does nothing when the scene or its
 * manager is null.
 */
package com.teltatra.a.b.d.b.action;

import com.teltatra.game.scene.GameScene;

public class PauseAction extends Action {

    public static PauseAction create() {
        return new PauseAction().init();
    }

    public final PauseAction init() {
        super.self();
        return this;
    }

    @Override
	public void execute(GameScene owner)
    {
        if (owner != null && owner.getManager() != null) {
            owner.getManager().onStop();
        }
    }

}
