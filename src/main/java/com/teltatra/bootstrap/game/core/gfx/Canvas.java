/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.core.gfx;

public class Canvas
{
    public static void init()
    {
    }
}
