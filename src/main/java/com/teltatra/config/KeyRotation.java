package com.teltatra.config;

import com.teltatra.stream.codec.GameState;

/**
 * Three parallel key arrays indexed by the shared keyIndex in the game state.
 */
public class KeyRotation
{

  public static int[] keysA;
  public static int[] keysB;
  public static int[] keysC;

  public static void initKeys()
  {

    KeyRotation.keysA = new int[] {470417409, 470417410};

    KeyRotation.keysB = new int[] {0, 0};

    KeyRotation.keysC = new int[] {1544159233, 1544159234};
  }

  public static void advanceIndex()
  {
    int index;
    index = GameState.getCache().level + 1;
    // Wraps to 0 at the length of keysA, so keysC must be at least as long as keysA.
    if (index >= KeyRotation.keysA.length) {
      index = 0;
    }
    GameState.getCache().level = index;
  }

  public static int currentKeyA()
  {
    return KeyRotation.keysA[GameState.getCache().level];
  }

  public static int currentKeyC()
  {
    return KeyRotation.keysC[GameState.getCache().level];
  }
}
