/*
 * Queued action that looks up a trigger by name through the scene's manager. When that trigger
 * reports kind 94, the action sets the trigger's forward state to the stored flag through
 * FadeToggle.
 */
package com.teltatra.a.b.d.b.action;

import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.view.sprite.FadeToggle;
import com.teltatra.engine.view.sprite.TriggerBase;

public class SetFlagAction extends Action {

    public String name;
    public boolean enabled;

    public static SetFlagAction create(String name, boolean enabled) {
        return new SetFlagAction().init(name, enabled);
    }

    public final SetFlagAction init(String name, boolean enabled) {
        super.self();
        this.name = name;
        this.enabled = enabled;
        return this;
    }

    @Override
	public void execute(GameScene owner)
    {
        TriggerBase next = owner.getManager().findTypeByName(this.name);
        // An unknown name is ignored, not treated as an error.
        if (next == null) {
            return;
        }
        // Triggers of any other kind are found but left untouched.
        if (next.isKindOf(94)) {
            ((FadeToggle) next).setForward(this.enabled);
        }
    }

}
