/*
 * Help page whose only item is Back with a ResetStep; init passes the screen layer to
 * MenuPage.enter and update only runs the shared MenuPage.update.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.app.core.game.menus.script.ResetStep;

public class HelpScreen extends MenuPage
{
    public static HelpScreen create(EffectLayer screen)
    {
        return new HelpScreen().init(screen);
    }

    @Override
    public void populate(EffectLayer screen)
    {
        items.add(screen.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }

    /**
     * Returns this so create can chain it straight after the constructor.
     */
    public final HelpScreen init(EffectLayer screen)
    {
        super.enter(screen);
        return this;
    }
    
    @Override
    public void update(float ms)
    {
        super.update(ms);
        if (state != MenuPage.stateIdle)
        {
        }
    }
}
