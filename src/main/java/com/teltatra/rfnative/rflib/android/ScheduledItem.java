/*
 * Plain holder pairing an integer id with a trigger time stored as a long.
 */
package com.teltatra.rfnative.rflib.android;

public class ScheduledItem
{

    public int id;
    public long triggerTime;

    public ScheduledItem()
    {

    }
}
