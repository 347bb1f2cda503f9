package com.teltatra.tables;

public class SubtitleTrackIds
{
    /**
     * The resource ids of the subtitle tracks subtitles/Sound loads (the data's "Subtitles_Line");
     * reset() leaves it unchanged.
     */
    public static int[] values = { 0x50b00001 };
    
    /**
     * values can be replaced, and reset() restores nothing.
     */
    public static void reset()
    {
    }
}
