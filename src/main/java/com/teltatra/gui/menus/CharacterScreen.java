/*
 * Menu page listing two character entries, Inventor and Snail, each opening its own help screen,
 * plus a Back item that resets. Each widget is looked up on the screen layer by name and added to
 * items before findItem attaches its step.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.app.core.game.menus.script.OpenScreenStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.rfnative.rflib.FloatFormat;

public class CharacterScreen extends MenuPage
{
    public static CharacterScreen create(EffectLayer screen)
    {
        return new CharacterScreen().init(screen);
    }

    @Override
    public void populate(EffectLayer screen)
    {
        items.add(screen.findChild("Inventor", 0));
        // The screen id is passed as text via FloatFormat.intToString. Inventor loads
        // SCREEN_HELP_INVENTOR and Snail loads SCREEN_HELP_SNAIL.
        findItem("Inventor").addStep(OpenScreenStep.create(FloatFormat.intToString(MenuScreens.SCREEN_HELP_INVENTOR), null, null));
        items.add(screen.findChild("Snail", 0));
        findItem("Snail").addStep(OpenScreenStep.create(FloatFormat.intToString(MenuScreens.SCREEN_HELP_SNAIL), null, null));
        // Back gets a ResetStep, as on the other pages.
        items.add(screen.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }

    public final CharacterScreen init(EffectLayer screen)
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
