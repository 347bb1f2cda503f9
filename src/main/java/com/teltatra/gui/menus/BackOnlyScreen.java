/*
 * Menu page with a single Back item carrying a ResetStep; create builds the page and init hands
 * the screen layer to MenuPage.enter.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.app.core.game.menus.script.ResetStep;

public class BackOnlyScreen extends MenuPage
{
    public static BackOnlyScreen create(EffectLayer screen)
    {
        return new BackOnlyScreen().init(screen);
    }

    @Override
    public void populate(EffectLayer screen)
    {
        items.add(screen.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }

    public final BackOnlyScreen init(EffectLayer screen)
    {
        super.enter(screen);
        return this;
    }
    
    /**
     * All per-frame work comes from MenuPage.update.
     */
    @Override
    public void update(float ms)
    {
        super.update(ms);
        if (state != MenuPage.stateIdle)
        {
        }
    }
}
