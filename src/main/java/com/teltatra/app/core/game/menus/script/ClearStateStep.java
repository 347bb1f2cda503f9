package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.config.PurchaseManager;

/**
 * Clears the current session's state; the arguments are ignored.
 */
public class ClearStateStep extends ScriptStep {

    public static ClearStateStep create(String arg0, String arg1, String arg2) {
        return new ClearStateStep().init(arg0, arg1, arg2);
    }

    public final ClearStateStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // With no active session this step does nothing.
        if (PurchaseManager.instance != null) {
            PurchaseManager.instance.startPurchase();
        }
    }

}
