/*
 * Keeps parallel id tables indexed by the level field of GameState's cache. initKeys must run
 * first, because until then the arrays are null. advanceIndex steps level and wraps it, and the
 * two getters read the entry at the current level.
 */
package com.teltatra.config;

import com.teltatra.stream.codec.GameState;

public class ControlLayouts
{

  public static int[] layoutIds;
  public static int[] keysB;
  public static int[] labelTextIds;

  public static void initKeys()
  {

    ControlLayouts.layoutIds = new int[] {470417409, 470417410};

    ControlLayouts.keysB = new int[] {0, 0};

    ControlLayouts.labelTextIds = new int[] {1544159233, 1544159234};
  }

  public static void advanceIndex()
  {
    int index;
    index = GameState.getCache().level + 1;
    // Wraps to 0 at the length of layoutIds, so labelTextIds must be at least as long as layoutIds.
    if (index >= ControlLayouts.layoutIds.length) {
      // With two layouts, level 1 becomes 2, which equals the length, so it wraps to 0.
      index = 0;
    }
    GameState.getCache().level = index;
  }

  public static int currentLayoutId()
  {
    // Throws ArrayIndexOutOfBoundsException if level lies outside 0 to length minus 1.
    return ControlLayouts.layoutIds[GameState.getCache().level];
  }

  public static int currentLabelTextId()
  {
    return ControlLayouts.labelTextIds[GameState.getCache().level];
  }
}
