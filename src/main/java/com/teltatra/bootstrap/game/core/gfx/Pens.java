/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.core.gfx;

public class Pens
{
    public static void init()
    {
    }
}
