/*
 * Builds the chapter-select menu from eight "Chapter1" to "Chapter8" children of rootItem plus a
 * Back button from the given layer. It reveals only chapters up to the count in the cached
 * GameStorageInfo and gives each a text id from chapterColors. Each chapter also gets a save-slot
 * step and a start-level step. update re-checks that count every frame and redoes visibility, text
 * and scale when it changes. create goes through setup, which hands the layer to enter.
 */
package com.teltatra.gui.menus;

import com.teltatra.app.core.game.menus.script.StartLevelStep;
import com.teltatra.app.core.game.menus.script.ResetStep;
import com.teltatra.app.core.game.menus.script.SaveSlotStep;
import com.teltatra.rfnative.rflib.FloatFormat;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.stream.codec.GameStorageInfo;

public class ChapterSelectScreen extends MenuPage {

    /**
     * One text id per chapter, indexed by item position 0 to 7, so its order must match the
     * Chapter1..Chapter8 order in items.
     */
    public int[] chapterColors;
    /**
     * Highest chapter index still shown. Starts at 0 and then tracks counts[0] of the cached
     * storage info.
     */
    public int unlockedChapter;

    public static ChapterSelectScreen create(com.teltatra.game.entity.widget.EffectLayer constructor) {
        return new ChapterSelectScreen().setup(constructor);
    }

    public ChapterSelectScreen()
    {
        unlockedChapter = 0;
    }

    @Override
    public void populate(com.teltatra.game.entity.widget.EffectLayer constructs) {

        if (rootItem == null) {
        }

        // Filled only on the first populate, so a later populate reuses the same ids.
        if (chapterColors == null) {
            chapterColors = new int[]{-1840468683, 189136015, 2084752409, -500803142, -1250169373, 745716825, -852936911,
                    1411409547};
        }

        GameState.forceIndex(0);

        // Item positions 0 to 7 are the chapter index used for chapterColors, the visibility test
        // and lookupA, so these adds must stay in this order and come before Back.
        items.add(rootItem.findChild("Chapter1", 0));
        items.add(rootItem.findChild("Chapter2", 0));
        items.add(rootItem.findChild("Chapter3", 0));
        items.add(rootItem.findChild("Chapter4", 0));
        items.add(rootItem.findChild("Chapter5", 0));
        items.add(rootItem.findChild("Chapter6", 0));
        items.add(rootItem.findChild("Chapter7", 0));
        items.add(rootItem.findChild("Chapter8", 0));

        GameStorageInfo storageInfo = GameState.getCache();
        // With no cache or no flags, the chapter items get no text, visibility change or steps,
        // and only Back is wired below.
        if (storageInfo != null && storageInfo.flags != null) {
            unlockedChapter = storageInfo.counts[0];
            for (int i = 0; i < items.getSize(); i++) {
                // Example: counts[0] = 2 shows items 0, 1 and 2 and hides 3 to 7, because only
                // indices greater than unlockedChapter are hidden.
                if (i > unlockedChapter) {
                    if (items.get(i).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).setTextId(chapterColors[i]);
                    }
                    if (items.get(i).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).visible = false;
                    }
                } else {
                    if (items.get(i).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).setTextId(chapterColors[i]);
                    }
                    if (items.get(i).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).visible = true;
                    }
                }

                if (items.get(i).isKindOf(7)) {
                    ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).textScale = 0.8f;
                }
                // Steps are added in this order, save slot first and then the level start, with
                // the level id from GameStorageData.lookupA(i) passed as a string.
                items.get(i).addStep(SaveSlotStep.create(null
                , null, null));
                items.get(i).addStep(StartLevelStep.create(FloatFormat.intToString(GameStorageData.lookupA
                (i)), null, null));

            }
        }
        items.add(constructs.findChild("Back", 0));
        findItem("Back").addStep(ResetStep.create(null, null, null));
        relayout();
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // While the root is hidden, the storage sync below is skipped.
        if (rootItem != null && !rootItem.visible) {
            return;
        }

        GameStorageInfo storageInfo = GameState.getCache();
        if (storageInfo != null && storageInfo.flags != null) {
            final int[] storageA = storageInfo.counts;
            // Work happens only when counts[0] differs from the stored value, so an unchanged
            // count costs one comparison per frame.
            if (unlockedChapter != storageA[0]) {
                unlockedChapter = storageA[0];
                for (int i = 0; i < chapterColors.length; i++) {
                    if (i > unlockedChapter) {
                        if (items.get(i).isKindOf(7)) {
                            ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).setTextId(chapterColors[i]);
                        }
                        if (items.get(i).isKindOf(7)) {
                            ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).visible = false;
                        }
                    } else {
                        if (items.get(i).isKindOf(7)) {
                            ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).setTextId(chapterColors[i]);
                        }
                        if (items.get(i).isKindOf(7)) {
                            ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).visible = true;
                        }
                    }

                    if (items.get(i).isKindOf(7)) {
                        ((com.teltatra.game.entity.widget.TextLabel) items.get(i)).textScale = 0.8f;
                    }
                }
                // Relayout once after all labels change, not per item.
                relayout();
            }
        }

        if (state == stateIdle) {
            return;
        }
    }

    public final ChapterSelectScreen setup(com.teltatra.game.entity.widget.EffectLayer constructor) {
        super.enter(constructor);
        return this;
    }

}
