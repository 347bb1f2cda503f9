/*
 * Plays sound effects for Effect objects through two Android back ends, chosen by the owner's
 * groupId. Group 0 uses one shared SoundPool and keeps a ScheduledItem in effect.tag holding the
 * stream id and an estimated end time. Group 1 streams an asset file through its own MediaPlayer
 * stored in effect.tag. Each method switches on groupId and casts the tag to match, so the tag
 * type must agree with the group. init must run first, because soundPool and streamStates are null
 * until then. frameTime, set by updateClock, is the shared clock for end-time estimates and for
 * throttling MediaPlayer calls through PlaybackState.
 */
package com.teltatra.rfnative.rflib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.teltatra.pool.Effect;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.ValueHolder;
import com.teltatra.events.broadcast.EventSource;
import com.teltatra.effects.scene.ItemQueue;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.android.PlaybackState;
import com.teltatra.rfnative.rflib.android.ScheduledItem;
import com.teltatra.rfnative.rflib.android.SoundInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class AudioPlayer {

	/**
	 * Millisecond timestamp; methods compare against it instead of reading the system clock, so
	 * all calls between two updateClock calls see the same time.
	 */
	public static long frameTime;
	static long pauseTime;
	public static SoundPool soundPool;

	public static HashMap<MediaPlayer, PlaybackState> streamStates;
	/**
	 * MediaPlayers that were playing when pauseAll ran; resumeAll restarts only these, so players
	 * that were already stopped or paused stay silent.
	 */
	static final HashSet<MediaPlayer> pausedStreams = new HashSet<MediaPlayer>();

	/**
	 * Minimum gap in milliseconds between native updates or queries of one MediaPlayer; calls
	 * inside this window keep the cached PlaybackState.
	 */
	public static long replayInterval = 1000;

	public static void updateClock()
	{
		frameTime = System.currentTimeMillis();
	}

	public static void pauseAll()
	{
		for (int i = 0; i < EffectManager.slots.length; i++)
		{
			if (EffectManager.slots[i].tag instanceof MediaPlayer)
			{
				MediaPlayer mp = (MediaPlayer)EffectManager.slots[i].tag;
				// Only players that are actually playing are recorded, but every player is paused.
				if (mp.isPlaying()) pausedStreams.add(mp);
				mp.pause();
			}
		}

		pauseTime = System.currentTimeMillis();
		soundPool.autoPause();
	}

	public static void resumeAll()
	{
		long elapsed = System.currentTimeMillis() - pauseTime;
		// Clamped so that a backwards clock change never moves end times earlier.
		if (elapsed < 0) elapsed = 0;

		for (int i = 0; i < EffectManager.slots.length; i++)
		{
			if (EffectManager.slots[i].tag instanceof MediaPlayer)
			{
				MediaPlayer mp = (MediaPlayer)EffectManager.slots[i].tag;
				if (pausedStreams.remove(mp)) mp.start();
			}
			else if (EffectManager.slots[i].state != 0)
			{
				// Pushes the estimated end time of a SoundPool item later by the pause length, so
				// isPlaying does not report it finished; a pause from 5000 to 8000 ms moves an end
				// time of 6000 to 9000.
				if (EffectManager.slots[i].tag instanceof ScheduledItem)
				{
					((ScheduledItem)EffectManager.slots[i].tag).triggerTime += elapsed;
				}
			}
		}

		soundPool.autoResume();
	}

	public static void updateVolume(Effect effect)
	{
		if ((effect.tag == null)) return;

		// Gain is the effective speed scaled by the effect's progress, then split across the two
		// channels below.
		float gain = EffectManager.getEffectiveSpeed() * effect.getProgress();

		// The horizontal offset lowers the gain of one channel.
		float speed = effect.getOffsetX();
		float pitch = 1;

		// pitch is the left-channel factor and speed the right: an offset of -0.25 gives left 1
		// and right 0.75, +0.25 gives left 0.75 and right 1, and zero gives both 1.
		if (speed < 0) {
			pitch = 1;
			speed = speed + 1;
		}
		else if (speed > 0) {
			pitch = 1 - speed;
			speed = 1;
		}
		else {
			speed = 1;
			pitch = 1;
		}

		switch (effect.record.owner.groupId)
		{
		case 0:
			ScheduledItem scheduled = (ScheduledItem)effect.tag;
			soundPool.setVolume(scheduled.id, gain * pitch, gain * speed);
			break;
		case 1:
			MediaPlayer mp = (MediaPlayer)effect.tag;
			PlaybackState state = streamStates.get(mp);
			// Throttled by lastUpdate: the player is touched at most once per replayInterval, and
			// volume changes inside that window are not applied.
			if ((state == null) || (frameTime - state.lastUpdate >= replayInterval))
			{
				state.paused = mp.isPlaying();
				state.lastUpdate = frameTime;
				state.gain = gain;
				state.pitch = pitch;
				state.speed = speed;
				mp.setVolume(gain * pitch, gain * speed);
			}
		}
	}

	public static void play(Effect effect, float volume)
	{
		float speed = effect.getOffsetX();
		float rate = effect.getOffsetY();
		float pitch = 1;

		// Same left/right split as updateVolume; offsetY becomes the SoundPool playback rate.
		if (speed < 0) {
			pitch = 1;
			speed = speed + 1;
		}
		else if (speed > 0) {
			pitch = 1 - speed;
			speed = 1;
		}
		else {
			speed = 1;
			pitch = 1;
		}

		switch (effect.record.owner.groupId)
		{
		case 0:
			if (effect.tag == null)
			{
				effect.tag = new ScheduledItem();
			}

			SoundInfo info = (SoundInfo)effect.record.owner.data;
			if (info != null)
			{
				ScheduledItem scheduled = (ScheduledItem)effect.tag;
				if (scheduled != null)
				{
					// A loop value of -1 repeats until stopped when the record's flag is set, and
					// 0 plays once; the new stream id replaces any earlier one.
					scheduled.id = soundPool.play(info.id, volume * pitch, volume * speed, 0,
						effect.record.flag ? -1 : 0, rate);
					// The end time is estimated from the clip duration; isPlaying compares it with
					// frameTime.
					scheduled.triggerTime = frameTime + info.duration;
				}
			}

			break;
		case 1:
			// An existing player only gets new channel volumes and looping; it is not restarted.
			if (effect.tag != null)
			{
				MediaPlayer mp2 = (MediaPlayer)effect.tag;
				mp2.setVolume(volume * pitch, volume * speed);
				mp2.setLooping(effect.record.flag);
			}
			else
			{
				try
				{
					ValueHolder h = effect.record.owner;
					String fileName = buildFileName(h.resourceId, h.typeId);
					AssetFileDescriptor afd = MainActivity.instance.openAssetFd(fileName);
					MediaPlayer mp = new MediaPlayer();
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					mp.prepare();
					mp.setVolume(volume * pitch, volume * speed);
					mp.setLooping(effect.record.flag);
					mp.start();
					effect.tag = mp;
					PlaybackState state = new PlaybackState();
					// paused holds the last sampled isPlaying result; starting it at true makes
					// isPlaying report the new stream as playing until the first refresh.
					state.paused = true;
					state.gain = volume;
					state.pitch = pitch;
					state.speed = speed;
					// startTime, endTime and lastUpdate are separate throttle stamps for
					// isPlaying, setVolume and updateVolume.
					state.startTime = frameTime;
					state.endTime = frameTime;
					state.lastUpdate = state.startTime;
					streamStates.put(mp, state);
				}
				catch (IOException ex)
				{
					// On failure effect.tag stays null, so later stop, setVolume and isPlaying
					// calls return at once.
					ErrorReporter.logWarning("Playing streamed audio failed. Id: " + effect.record.key, "RFLib.RFMediaPlayer");
				}
			}
			break;
		}
	}

	public static ItemQueue getAudioSystem()
	{
		return EventSource.create();
	}

	public static String buildFileName(int resourceId, int type)
	{
		if (type == 0) {
			// Eight zero-padded lowercase hex digits, so resourceId 255 with type 0 gives
			// 000000ff.mp3; any type other than 0 gives .wav.
			return String.format("%08x.mp3", resourceId);
		}
		else {
			return String.format("%08x.wav", resourceId);
		}
	}

	public static void stop(Effect effect)
	{
		if (effect.tag == null) return;

		switch (effect.record.owner.groupId)
		{
		case 0:
			ScheduledItem scheduled = (ScheduledItem)effect.tag;
			soundPool.stop(scheduled.id);
			break;
		case 1:
			MediaPlayer mp = (MediaPlayer)effect.tag;
			mp.stop();
			mp.release();
			// The released player is removed from both maps so that resumeAll cannot restart it.
			streamStates.remove(mp);
			pausedStreams.remove(mp);
			break;
		}
	}

	public static void setRate(Effect effect, float speed)
	{
		if (effect.tag == null) return;

		switch (effect.record.owner.groupId)
		{
		case 0:
			ScheduledItem scheduled = (ScheduledItem)effect.tag;
			soundPool.setRate(scheduled.id, speed);
			break;
		case 1:
			MediaPlayer mp = (MediaPlayer)effect.tag;
			break;
		}
	}

	public static void setVolume(Effect effect, float gain)
	{
		if ((effect.tag == null)) return;

		float speed = effect.getOffsetX();
		float pitch = 1;

		if (speed < 0) {
			pitch = 1;
			speed = speed + 1;
		}
		else if (speed > 0) {
			pitch = 1 - speed;
			speed = 1;
		}
		else {
			speed = 1;
			pitch = 1;
		}


		switch (effect.record.owner.groupId)
		{
			case 0:
				ScheduledItem scheduled = (ScheduledItem)effect.tag;
				soundPool.setVolume(scheduled.id, gain * pitch, gain * speed);
				break;
			case 1:
				MediaPlayer mp = (MediaPlayer)effect.tag;
				PlaybackState state = streamStates.get(mp);
				if ((state == null) || (frameTime - state.endTime >= replayInterval))
				{
					state.paused = mp.isPlaying();
					state.endTime = frameTime;
					state.gain = gain;
					state.pitch = pitch;
					state.speed = speed;
					mp.setVolume(gain * pitch, gain * speed);
				}
				break;
		}
	}

	public static boolean isPlaying(Effect effect)
	{
		boolean result = false;

		if (effect.tag == null) return result;

		switch (effect.record.owner.groupId)
		{
		case 0:
			ScheduledItem scheduled = (ScheduledItem)effect.tag;
			// A looping SoundPool item always counts as playing; any other item counts as playing
			// until its estimated end time passes.
			result = effect.record.flag || scheduled.triggerTime >= frameTime;
			break;
		case 1:
			MediaPlayer mp = (MediaPlayer)effect.tag;
			PlaybackState state = streamStates.get(mp);
			if ((state == null) || (frameTime - state.startTime >= replayInterval))
			{
				state.paused = mp.isPlaying();
				state.startTime = frameTime;
			}

			// Returns the cached sample, which is refreshed at most once per replayInterval.
			result = state.paused;
			break;
		}

		return result;
	}

	public static void init()
	{
		// Allows at most 16 SoundPool streams at once.
		soundPool = new SoundPool(16, 3, 0);
		frameTime = System.currentTimeMillis();

		streamStates = new HashMap<MediaPlayer, PlaybackState>();
	}
}
