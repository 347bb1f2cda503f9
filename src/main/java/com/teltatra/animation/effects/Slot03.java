/*
 * Static reset has an empty body, so calling it changes nothing.
 */
package com.teltatra.animation.effects;

public class Slot03
{
    public static void reset()
    {
    }
}
