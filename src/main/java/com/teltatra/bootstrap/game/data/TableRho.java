/*
 * Static reset has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.data;

public class TableRho
{
    public static void reset()
    {
    }
}
