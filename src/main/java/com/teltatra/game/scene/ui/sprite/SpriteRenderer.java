/*
 * Static helper that draws sprites through the pool renderer after remapping ids through a table
 * chosen by InputState.extraFlags, and can draw a localized label beside a sprite. initialize must
 * run first: it sets the font and line height and builds secondaryTable, which maps sprite ids to
 * label name ids, while ensureTables builds primaryTable. drawEntry, getOffsetX and getOffsetY
 * remap ids the same way. refresh forces a rebuild that picks up the current extraFlags.
 */
package com.teltatra.game.scene.ui.sprite;

import com.teltatra.subtitles.Sound;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.IntIntMap;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.util.Strings;

public class SpriteRenderer {
	/**
	 * Holds whichever remap set was loaded last; hasEntry and the scroll check in drawEntry test
	 * its keys.
	 */
	public static IntIntMap primaryTable;
	/**
	 * Ids found here get a label drawn beside them and extra width in getOffsetX.
	 */
	public static IntIntMap secondaryTable;
	public static int fontId;
	public static float baseLineHeight;

	// Sprite replacements used when InputState.extraFlags is 1
	public static void loadPrimaryTable() {
		SpriteRenderer.primaryTable = IntIntMap.create();
		SpriteRenderer.primaryTable.put(-998407606, 2141648292);
		SpriteRenderer.primaryTable.put(87005150, 1374975316);
		SpriteRenderer.primaryTable.put(1890498847, 1289223404);
		SpriteRenderer.primaryTable.put(-746775684, -987049609);
		SpriteRenderer.primaryTable.put(1558610356, -623897515);
		SpriteRenderer.primaryTable.put(-2089203911, -394922040);
		SpriteRenderer.primaryTable.put(-91935012, -1025205422);
		SpriteRenderer.primaryTable.put(216661223, 1482248816);
		SpriteRenderer.primaryTable.put(-422791814, 834367062);
		SpriteRenderer.primaryTable.put(-133953639, 902375729);
		SpriteRenderer.primaryTable.put(2123396407, -1396672373);
		SpriteRenderer.primaryTable.put(1419498010, 382847973);
		SpriteRenderer.primaryTable.put(-1788043956, -211359483);
		SpriteRenderer.primaryTable.put(-899085831, -1781702771);
		SpriteRenderer.primaryTable.put(1663264023, 2095246495);
		SpriteRenderer.primaryTable.put(-908730142, 1090216553);
		SpriteRenderer.primaryTable.put(1173760911, -140904001);
		SpriteRenderer.primaryTable.put(904063005, 682864222);
		SpriteRenderer.primaryTable.put(86865743, -1542921648);
	}

	// Fills the primary table with the replacements for every other InputState.extraFlags value
	public static void loadSecondaryTable() {
		// The values are the same 19 targets as in loadPrimaryTable, in the same order; only the
		// source ids differ, and the first two map to themselves.
		SpriteRenderer.primaryTable = IntIntMap.create();
		SpriteRenderer.primaryTable.put(2141648292, 2141648292);
		SpriteRenderer.primaryTable.put(1374975316, 1374975316);
		SpriteRenderer.primaryTable.put(1859313380, 1289223404);
		SpriteRenderer.primaryTable.put(24168838, -987049609);
		SpriteRenderer.primaryTable.put(-9109926, -623897515);
		SpriteRenderer.primaryTable.put(6140150, -394922040);
		SpriteRenderer.primaryTable.put(546107903, -1025205422);
		SpriteRenderer.primaryTable.put(-176647894, 1482248816);
		SpriteRenderer.primaryTable.put(91633070, 834367062);
		SpriteRenderer.primaryTable.put(-868827588, 902375729);
		SpriteRenderer.primaryTable.put(-1953053460, -1396672373);
		SpriteRenderer.primaryTable.put(-283476713, 382847973);
		SpriteRenderer.primaryTable.put(2034794537, -211359483);
		SpriteRenderer.primaryTable.put(2035563792, -1781702771);
		SpriteRenderer.primaryTable.put(-1885961988, 2095246495);
		SpriteRenderer.primaryTable.put(1935616658, 1090216553);
		SpriteRenderer.primaryTable.put(-2081901364, -140904001);
		SpriteRenderer.primaryTable.put(-35673655, 682864222);
		SpriteRenderer.primaryTable.put(-2017521114, -1542921648);
	}

	public static void refresh() {
		SpriteRenderer.ensureTables(true);
	}

	public static void drawEntry(int oldId, float x, float y, boolean isMirror, float angle, float alpha, float scaleX, float scaleY, boolean hideLabel) {
		// The scroll offset is subtracted only for ids in the loaded table and only when
		// extraFlags is 0 or 1.
		if (SpriteRenderer.primaryTable.containsKey(oldId)) {
			if (InputState.extraFlags == 1 || InputState.extraFlags == 0) {
				y -= Sound.scrollPosition;
			}
		}
		// Drawing remaps the id for extraFlags 0 or 1, as getOffsetX and getOffsetY do, so the
		// measured size comes from the same sprite as the one drawn.
		int id = ((InputState.extraFlags == 1) || (InputState.extraFlags == 0)) ? SpriteRenderer.primaryTable.getOrDefault(oldId, oldId) : oldId;
		com.teltatra.pool.SpriteRenderer.draw(id, x, y, isMirror, angle, alpha, scaleX, scaleY);
		// The label is looked up by the id before remapping. It is placed (width + baseLineHeight)
		// * scaleX further along x and height * scaleY * 0.5 further along y; a 64-wide sprite
		// with line height 20 at scale 1 moves it 84 along x.
		if (SpriteRenderer.secondaryTable.containsKey(oldId)) {
			x += (com.teltatra.pool.SpriteRenderer.getWidth(id) + SpriteRenderer.baseLineHeight) * scaleX * 1.0f;
			y += com.teltatra.pool.SpriteRenderer.getHeight(id) * scaleY * 0.5f;
			if (!hideLabel) {
				FontRenderer.drawString(SpriteRenderer.fontId, LocalizedStrings.lookupName(SpriteRenderer.secondaryTable.get(oldId)), x, y, scaleX, scaleY, angle, alpha, 0, -1, 0, 2);
			}
		}
	}

	public static void warmUp() {
	}

	public static void ensureTables(boolean force) {
		// Without force an existing table is kept even if extraFlags changed after it was built.
		if ((SpriteRenderer.primaryTable == null) || force) {
			if (InputState.extraFlags == 1) {
				SpriteRenderer.loadPrimaryTable();
			} else {
				SpriteRenderer.loadSecondaryTable();
			}
		}
	}

	public static float scaleForDevice(int id, float scale) {
		// When the check passes, scale snaps to the nearest half: 1.3 gives 0.5 * floor(3.1) = 1.5
		// and 1.2 gives 0.5 * floor(2.9) = 1.0; otherwise scale is returned unchanged.
		return (Strings.equalsNullSafe("Android", "MonoGame") && SpriteRenderer.hasEntry(id)) ? (0.5f * MathUtil.floorToInt(2.0f * scale + 0.5f)) : scale;
	}

	public static boolean hasEntry(int id) {
		return SpriteRenderer.primaryTable.containsKey(id);
	}

	public static int getOffsetX(int oldId) {
		int offsetX = 0;
		if (SpriteRenderer.secondaryTable.containsKey(oldId)) {
			// Label width plus line height is truncated as a whole: 35.6 + 20 adds 55, and a
			// 64-wide sprite then gives 119, the same spacing drawEntry uses at scale 1.
			offsetX += (int) (SpriteRenderer.baseLineHeight + FontRenderer.measureWidth(SpriteRenderer.fontId, LocalizedStrings.lookupName(SpriteRenderer.secondaryTable.get(oldId)), 1.0f, 0, -1));
		}
		int id = ((InputState.extraFlags == 1) || (InputState.extraFlags == 0)) ? SpriteRenderer.primaryTable.getOrDefault(oldId, oldId) : oldId;
		offsetX += com.teltatra.pool.SpriteRenderer.getWidth(id);
		return offsetX;
	}

	public static int getOffsetY(int oldId) {
		int id = ((InputState.extraFlags == 1) || (InputState.extraFlags == 0)) ? SpriteRenderer.primaryTable.getOrDefault(oldId, oldId) : oldId;
		return com.teltatra.pool.SpriteRenderer.getHeight(id);
	}

	public static void initialize() {
		SpriteRenderer.fontId = -1779810981;
		// The font's line height becomes the gap between a sprite and its label.
		SpriteRenderer.baseLineHeight = FontRenderer.getFont(SpriteRenderer.fontId).getLineHeight();
		SpriteRenderer.ensureTables(false);
		// The label table is built only once; later calls keep it, just as ensureTables(false)
		// keeps an existing remap table.
		if (SpriteRenderer.secondaryTable == null) {
			SpriteRenderer.secondaryTable = IntIntMap.create();
			SpriteRenderer.secondaryTable.put(-1369454916, 1289223404);
			SpriteRenderer.secondaryTable.put(1606745956, -987049609);
			SpriteRenderer.secondaryTable.put(245820342, -623897515);
			SpriteRenderer.secondaryTable.put(652277041, -394922040);
			SpriteRenderer.secondaryTable.put(-1143439800, -1025205422);
			SpriteRenderer.secondaryTable.put(-1411427864, 1482248816);
			SpriteRenderer.secondaryTable.put(793886991, 834367062);
			SpriteRenderer.secondaryTable.put(-1159977307, 382847973);
			SpriteRenderer.secondaryTable.put(1974462577, -211359483);
			SpriteRenderer.secondaryTable.put(-1510510498, -1781702771);
			SpriteRenderer.secondaryTable.put(2006429793, 2095246495);
			SpriteRenderer.secondaryTable.put(2006429793, 1090216553);
			SpriteRenderer.secondaryTable.put(-1801283768, -140904001);
			SpriteRenderer.secondaryTable.put(-1326108675, 682864222);
			SpriteRenderer.secondaryTable.put(708250999, -1542921648);
			SpriteRenderer.secondaryTable.put(-1819206220, 902375729);
			SpriteRenderer.secondaryTable.put(-1017742626, -1396672373);
		}
	}
}
