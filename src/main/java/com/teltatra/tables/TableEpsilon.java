package com.teltatra.tables;

/**
 * values is public and mutable, so a write by any caller is seen everywhere.
 */
public class TableEpsilon
{
    /**
     * The store product ids (Part II, config/PurchaseManager); reset() leaves them unchanged.
     */
    public static int[] values = { -561637305 };
    
    public static void reset()
    {
    }
}
