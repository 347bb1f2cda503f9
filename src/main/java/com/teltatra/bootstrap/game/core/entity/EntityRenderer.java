/*
 * Static warmUp has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.core.entity;

public class EntityRenderer
{
    public static void warmUp()
    {
    }
}
