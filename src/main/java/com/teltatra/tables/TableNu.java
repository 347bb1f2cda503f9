package com.teltatra.tables;

public class TableNu
{
    /**
     * Starts null; reset() leaves it unchanged.
     */
    public static int[] values = null;
    
    public static void reset()
    {
    }
}
