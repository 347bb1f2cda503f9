/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.config;

public class Settings
{
    public static void init()
    {
    }
}
