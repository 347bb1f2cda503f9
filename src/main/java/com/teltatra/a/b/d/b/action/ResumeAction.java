/*
 * Queued action that asks the scene's manager to start, the counterpart of PauseAction. It does
 * nothing when the scene or its manager is null.
 */
package com.teltatra.a.b.d.b.action;

import com.teltatra.game.scene.GameScene;

public class ResumeAction extends Action {

    public static ResumeAction create() {
        return new ResumeAction().init();
    }

    public final ResumeAction init() {
        super.self();
        return this;
    }

    @Override
	public void execute(GameScene owner)
    {
        if (owner != null && owner.getManager() != null) {
            owner.getManager().onStart();
        }
    }

}
