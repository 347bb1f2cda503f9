/*
 * Reports whether music is playing, using the main activity's audio manager, and holds a shared
 * static audio flag.
 */
package com.teltatra.rfnative.rflib.android;

import com.teltatra.rfnative.MainActivity;

public class AudioUtil
{
	
	public static boolean audioFlag = false;

    public static boolean isMusicActive2()
    {
        return MainActivity.instance.getAudioManager().isMusicActive();
    }

}
