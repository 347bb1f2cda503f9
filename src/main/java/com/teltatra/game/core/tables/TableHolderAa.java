/*
 * Holds one static int array that starts null; reset does nothing.
 */
package com.teltatra.game.core.tables;

public class TableHolderAa
{
    public static int[] values = null;
    
    public static void reset()
    {
    }
}
