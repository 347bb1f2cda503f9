/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.core.animation.timeline;

public class Keyframes
{
    public static void init()
    {
    }
}
