/*
 * Holds a loaded sound's sound-pool id and its duration in milliseconds, both filled in by
 * SoundLoader for group 0 sounds.
 */
package com.teltatra.rfnative.rflib.android;

public class SoundInfo {
	
	public int id;
	public int duration;
	
	public SoundInfo(){
		
	}

}
