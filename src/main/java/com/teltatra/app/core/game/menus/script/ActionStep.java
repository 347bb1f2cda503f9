/*
 * Script step that turns its first two arguments, trimmed, into a SetFlagAction and queues it. The
 * flag change therefore happens when the action queue is drained, not during apply.
 */
package com.teltatra.app.core.game.menus.script;

import com.teltatra.scene.sprite.Widget;
import com.teltatra.a.b.d.b.action.ActionQueue;
import com.teltatra.a.b.d.b.action.SetFlagAction;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class ActionStep extends ScriptStep {

    public static ActionStep create(String arg0, String arg1, String arg2) {
        return new ActionStep().init(arg0, arg1, arg2);
    }

    public final ActionStep init(String arg0, String arg1, String arg2) {
        super.setArgs(arg0, arg1, arg2);
        return this;
    }

    @Override
	public void apply(Widget w) {
        // Arrays built by setArgs always have three slots, so this holds for steps made by create.
        // An empty second argument is still handed to parseBoolean.
        if (this.args.values.length > 1) {
            ActionQueue.enqueue(SetFlagAction.create(Strings.trim(this.args.values[0]),
                    FloatFormat.parseBoolean(Strings.trim(this.args.values[1]))));
        }
    }

}
