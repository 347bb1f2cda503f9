/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.core.gfx;

public class Cursor
{
    public static void init()
    {
    }
}
