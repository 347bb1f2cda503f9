package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.config.PurchaseManager;

/**
 * Requests the Part II purchase from the game's purchase manager; the arguments are ignored.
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
        // With no purchase manager this step does nothing.
        if (PurchaseManager.instance != null) {
            PurchaseManager.instance.refreshPurchase();
        }
    }

}
