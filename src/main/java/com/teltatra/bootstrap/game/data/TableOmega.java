/*
 * Static reset has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.data;

public class TableOmega
{
    public static void reset()
    {
    }
}
