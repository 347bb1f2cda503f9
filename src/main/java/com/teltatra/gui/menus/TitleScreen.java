/*
 * Yes/No confirmation page whose title text is set by id in populate. Yes gets a SaveSlotStep and
 * then a TrackStep, and No gets a ResetStep.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.BarLabel;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.app.core.game.menus.script.TrackStep;

public class TitleScreen extends MenuPage
{
    public static TitleScreen create(EffectLayer screen)
    {
        return new TitleScreen().init(screen);
    }

    @Override
    public void populate(EffectLayer screen)
    {
        ((BarLabel)screen.findChild("TitleText", 0)).textId =  1983665717;
        items.add(screen.findChild("Yes", 0));
        // The two steps are added to Yes in this order, save slot first and track second.
        findItem("Yes").addStep(SaveSlotStep.create(null, null, null));
        findItem("Yes").addStep(TrackStep.create(null, null, null));
        items.add(screen.findChild("No", 0));
        findItem("No").addStep(ResetStep.create(null, null, null));
    }

    public final TitleScreen init(EffectLayer screen)
    {
        super.enter(screen);
        return this;
    }
    
    @Override
    public void update(float ms)
    {
        // All per-frame work comes from MenuPage.update.
        super.update(ms);
        if (state != MenuPage.stateIdle)
        {
        }
    }
}
