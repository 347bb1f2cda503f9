/*
 * Options page with music, sound-effect and speech sliders plus a Back item. Each frame update
 * runs MenuPage.update, then, while the page is not idle, sets the root expansion, open offset,
 * label alignment and enabled state depending on whether the pause screen is active. While idle it
 * instead hides each slider's volume label while that slider is highlighted and shows it
 * otherwise.
 */
package com.teltatra.gui.menus;

import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.rfnative.rflib.util.Strings;

public class OptionsScreen extends MenuPage
{
    public static OptionsScreen create(EffectLayer screen)
    {
        return new OptionsScreen().init(screen);
    }

    public final OptionsScreen init(EffectLayer screen)
    {
        super.enter(screen);
        return this;
    }

    @Override
    public void populate(EffectLayer screen)
    {
        // The three sliders are added without steps; only Back gets one.
        items.add(screen.findChild("MusicSlider", 0));
        items.add(screen.findChild("SFXSlider", 0));
        items.add(screen.findChild("SpeakSlider", 0));
        items.add(screen.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
    }

    @Override
    public void update(float ms)
    {
        super.update(ms);
        // Both branches below write the same properties on every non-idle frame, so a change in
        // pause state takes effect on the next frame and nothing is left over from the other mode.
        if (state != MenuPage.stateIdle)
        {
            if (MenuScreens.isPauseScreenActive())
            {
                // In pause mode the open offset is half the screen's baseScale, so 400 gives 200;
                // the other branch restores originalOffset.
                rootItem.expanded = true;
                openOffset = screen.baseScale / 2.0f;
                for (int i = 0; i < items.getSize(); i++)
                {
                    // Items passing isKindOf(7) are cast to TextLabel and get align 1 here and 0
                    // in the other branch; every item is then disabled.
                    if (items.get(i) != null && items.get(i).isKindOf(7))
                    {
                        ((TextLabel) items.get(i)).align = 1;
                    }
                    items.get(i).enabled = false;
                }
                // The three volume labels are not in items, so they are looked up by name and
                // given the same align and enabled treatment as the items.
                if (screen.findChild("MusicVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("MusicVolume", 0)).align = 1;
                    screen.findChild("MusicVolume", 0).enabled = false;
                }
                if (screen.findChild("SfxVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("SfxVolume", 0)).align = 1;
                    screen.findChild("SfxVolume", 0).enabled = false;
                }
                if (screen.findChild("SpeakVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("SpeakVolume", 0)).align = 1;
                    screen.findChild("SpeakVolume", 0).enabled = false;
                }
            }
            else
            {
                rootItem.expanded = false;
                openOffset = originalOffset;
                for (int i = 0; i < items.getSize(); i++)
                {
                    if (items.get(i) != null && items.get(i).isKindOf(7))
                    {
                        ((TextLabel) items.get(i)).align = 0;
                    }
                    items.get(i).enabled = true;
                }
                if (screen.findChild("MusicVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("MusicVolume", 0)).align = 0;
                    screen.findChild("MusicVolume", 0).enabled = true;
                }
                if (screen.findChild("SfxVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("SfxVolume", 0)).align = 0;
                    screen.findChild("SfxVolume", 0).enabled = true;
                }
                if (screen.findChild("SpeakVolume", 0).isKindOf(7))
                {
                    ((TextLabel) screen.findChild("SpeakVolume", 0)).align = 0;
                    screen.findChild("SpeakVolume", 0).enabled = true;
                }
            }
        }
        // Exactly one of the two blocks runs per frame, since nothing between them changes state.
        if (state == MenuPage.stateIdle)
        {
            for (int i = 0; i < items.getSize(); i++)
            {
                if (items.get(i) != null)
                {
                    // Items are matched by name rather than position and cast to Gauge to read
                    // highlighted; for example focusing SFXSlider hides SfxVolume, which shows
                    // again once the highlight moves away.
                    if (Strings.equalsNullSafe(items.get(i).name, "MusicSlider"))
                    {
                        if (((Gauge) items.get(i)).highlighted)
                        {
                            ((TextLabel) screen.findChild("MusicVolume", 0)).hidden = true;
                        }
                        else
                        {
                            ((TextLabel) screen.findChild("MusicVolume", 0)).hidden = false;
                        }
                    }
                    if (Strings.equalsNullSafe(items.get(i).name, "SFXSlider"))
                    {
                        if (((Gauge) items.get(i)).highlighted)
                        {
                            ((TextLabel) screen.findChild("SfxVolume", 0)).hidden = true;
                        }
                        else
                        {
                            ((TextLabel) screen.findChild("SfxVolume", 0)).hidden = false;
                        }
                    }
                    if (Strings.equalsNullSafe(items.get(i).name, "SpeakSlider"))
                    {
                        if (((Gauge) items.get(i)).highlighted)
                        {
                            ((TextLabel) screen.findChild("SpeakVolume", 0)).hidden = true;
                        }
                        else
                        {
                            ((TextLabel) screen.findChild("SpeakVolume", 0)).hidden = false;
                        }
                    }
                }
            }
        }
    }

}
