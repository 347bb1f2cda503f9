package com.teltatra.tables;

public class KeptSprites
{
    /**
     * The sprites config/Game keeps loaded while it runs: the loading bar and its fill, the four
     * loading backgrounds, the level's intro fade and the character indicator. reset() leaves it
     * unchanged.
     */
    public static int[] values = { 1078688270, -732081666, -270719044, 1993635334, -938433781, 1360655025, 868171281, -807751070 };
    
    /**
     * values is not final, so an array put in its place stays there after reset().
     */
    public static void reset()
    {
    }
}
