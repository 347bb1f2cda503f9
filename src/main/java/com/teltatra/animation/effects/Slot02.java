/*
 * Static reset has an empty body, so calling it changes nothing.
 */
package com.teltatra.animation.effects;

public class Slot02
{
    public static void reset()
    {
    }
}
