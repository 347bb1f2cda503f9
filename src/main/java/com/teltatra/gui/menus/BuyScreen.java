/*
 * Purchase page with a BuyNormal item carrying a ClearStateStep and a Back item carrying a
 * ResetStep. Each frame, update checks purchase state and, once the conditions hold, leaves
 * through MenuScreens.back.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.config.PurchaseManager;
import com.teltatra.app.core.game.menus.script.ClearStateStep;
import com.teltatra.app.core.game.menus.script.ResetStep;


public class BuyScreen extends MenuPage
{
    /**
     * Cleared in populate and set in update when the page leaves, so each populate allows one
     * automatic exit.
     */
    public boolean introPlayed = false;
    
    public static BuyScreen create(EffectLayer screen)
    {
        return new BuyScreen().init(screen);
    }

    @Override
    public void populate(EffectLayer screen)
    {
        introPlayed = false;
        items.add(screen.findChild("BuyNormal", 0));
        // BuyNormal attaches its step with register rather than addStep.
        findItem("BuyNormal").register(ClearStateStep.create(null, null, null));
        items.add(screen.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }
    
    public final BuyScreen init(EffectLayer screen)
    {
        super.enter(screen);
        return this;
    }
    
    @Override
    public void update(float ms)
    {
        super.update(ms);
        // back runs once, and only after a purchase manager exists, nothing is pending
        // and the event has been sent. introPlayed blocks repeats on later frames.
        if (PurchaseManager.instance != null && !PurchaseManager.instance.hasPendingPurchase() && com.teltatra.bootstrap.store.PurchaseManager.getInstance().isSent(-561637305) && !introPlayed)
        {
            // The check above reads two PurchaseManager classes, the imported one via its static
            // instance and the bootstrap store one via getInstance.
            introPlayed = true;
            MenuScreens.back();
        }
        if (state != MenuPage.stateIdle)
        {
        }
    }
}
