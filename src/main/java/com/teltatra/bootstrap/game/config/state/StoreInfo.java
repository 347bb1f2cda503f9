/*
 * Static init has an empty body, so calling it changes nothing.
 */
package com.teltatra.bootstrap.game.config.state;

public class StoreInfo
{
    public static void init()
    {
    }
}
