/*
 * Loads and unloads the sound described by a ValueHolder, choosing the path by its groupId. Group
 * 0 loads the asset into the shared AudioPlayer sound pool and records the pool id and duration in
 * a SoundInfo kept in the holder's data. Group 1 is only marked ready. The holder's state becomes
 * 1 when loaded and 0 when unloaded or when loading fails. Unloading a group 0 sound reads the
 * SoundInfo created by a successful load.
 */
package com.teltatra.rfnative.rflib.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.ValueHolder;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.AudioPlayer;

import java.io.IOException;

public class SoundLoader
{

    public static void loadSound(ValueHolder active)
    {
        String filename = AudioPlayer.buildFileName( active.resourceId, active.typeId);
        
        ErrorReporter.logVerbose("Load Sound: " + active.typeId, "RFLib.RFAudioLoaderAndroidNative");

        // A groupId other than 0 or 1 matches no case, so the holder's state is left unchanged.
        switch (active.groupId)
        {
            case 0: {

                try
                {
                    // The asset is opened twice: a temporary MediaPlayer is prepared only to read
                    // the duration and is released, then a fresh descriptor is passed to the sound
                    // pool.
                    AssetFileDescriptor descriptor = MainActivity.instance.openAssetFd(filename);

                    MediaPlayer info = new MediaPlayer();
                    info.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    info.prepare();
                    int duration = info.getDuration();
                    info.release();


                    descriptor = MainActivity.instance.openAssetFd(filename);
                    // The second argument is the load priority. The returned id is what
                    // unloadSound later passes to unload.
                    int id = AudioPlayer.soundPool.load(descriptor, 1);
                    
                    // An existing SoundInfo is reused, so loading again overwrites the same
                    // object.
                    if (active.data == null)
                    {
                        active.data = new SoundInfo();
                    }

                    SoundInfo holder = (SoundInfo) active.data;

                    holder.id = id;
                    holder.duration = duration;

                    active.setState(1);
                    
                    ErrorReporter.logVerbose("Duration: " + duration, "RFLib.RFAudioLoaderAndroidNative");

                }
                catch (IOException excption)
                {
                	// Only an IOException is caught here; on failure the holder is also marked
                	// inactive.
                	ErrorReporter.logWarning("Loading audio failed. Id: " + active.resourceId, "RFLib.RFAudioLoaderAndroidNative");
                	active.setState(0);
                	active.setActive(false);
                }

                break;
            }

            case 1: {
                
                ErrorReporter.logVerbose("Streamed sound...", "RFLib.RFAudioLoaderAndroidNative");
                
                active.setState(1);
                break;
            }
        }
    }

    public static void unloadSound(ValueHolder active)
    {
        switch (active.groupId)
        {
            case 0: {


                // The cast assumes data holds the SoundInfo set by loadSound. Data is left in
                // place after unloading.
                SoundInfo holder = (SoundInfo) active.data;
                AudioPlayer.soundPool.unload(holder.id);

                active.setState(0);
                break;
            }

            case 1: {


                active.setState(0);
                break;
            }
        }
    }


}
