package com.teltatra.app.core.game.menus.script;

/**
 * String arguments of a script step.
 */
public class StepArgs {

    public String[] values;

    public static StepArgs create() {
        return new StepArgs().init();
    }

    public final StepArgs init() {
        return this;
    }

}
