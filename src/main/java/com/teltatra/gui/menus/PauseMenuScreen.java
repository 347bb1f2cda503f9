package com.teltatra.gui.menus;

import com.teltatra.app.core.game.menus.script.OpenScreenStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.rfnative.rflib.FloatFormat;

public class PauseMenuScreen extends MenuPage {

    public static PauseMenuScreen create(com.teltatra.game.entity.widget.EffectLayer constructor) {
        return new PauseMenuScreen().setup(constructor);
    }

    @Override
    public void populate(com.teltatra.game.entity.widget.EffectLayer constructs) {

        items.add(constructs.findChild("Continue", 0));
        findItem("Continue").addStep(SaveSlotStep.create("false"
        , null, null));

        items.add(constructs.findChild("Settings", 0));
        // The screen index is passed as a string. It reads MenuScreens.SCREEN_SETTINGS at populate
        // time, so initConstants must have run first, or the value is 0.
        findItem("Settings").addStep(OpenScreenStep.create(FloatFormat.intToString
        (MenuScreens.SCREEN_SETTINGS), null, null));

        items.add(constructs.findChild("ExitToMenu", 0));
        findItem("ExitToMenu").addStep(SaveSlotStep.create("true"
        , null, null));

    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (state == stateIdle) {
            return;
        }
    }

    public final PauseMenuScreen setup(com.teltatra.game.entity.widget.EffectLayer constructor) {
        super.enter(constructor);
        return this;
    }

}
