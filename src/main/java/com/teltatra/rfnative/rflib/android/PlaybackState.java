/*
 * Mutable holder for one sound's playback settings (speed, pitch, gain, paused) and its start,
 * last-update and end times; it has no logic.
 */
package com.teltatra.rfnative.rflib.android;

public class PlaybackState
{

    public float speed;
    public float pitch;
    public float gain;
    public boolean paused;
    public long startTime;
    public long lastUpdate;
    public long endTime;

}
