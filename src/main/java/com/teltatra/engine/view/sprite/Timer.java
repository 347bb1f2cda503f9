/*
 * Counts down a duration and runs listener events on start, stop, pause, resume and each elapsed
 * cycle. bindTiming subtracts each frame's delta from remaining while the timer is not paused and
 * the scene timeline reports targetIndex as active. When remaining reaches zero, the timer stops
 * unless keepRunning is set, then cycle fires onCycle and adds the next cycle duration.
 * bindListener maps action class 7 to start or stop and class 8 to pause or resume. onAttach must
 * run first: it sets stage and creates the gate whose enabled flag marks the timer as running.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.LockedFlagPacket;
import com.teltatra.net.message.VisibleFlagPacket;
import com.teltatra.game.scene.GameScene;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.stream.gate.InvertingGate;

public class Timer extends TriggerBase {

	public Listener onStart;

	public Listener onStop;

	public Listener onCycle;

	public boolean autoStart;

	public boolean keepRunning;

	public float duration;

	public Listener onPause;

	public Listener onResume;

	/**
	 * Perform the event loop using real time elapsed instead of the effective
	 * time elapsed.
	 */
	public boolean useRealTime;

	/**
	 * The timeline index whose activity gates the countdown; reset sets -1.
	 */
	public int targetIndex;

	/**
	 * This flag stays set across stop, so a later startTimer keeps remaining and resumes instead
	 * of beginning a fresh cycle.
	 */
	public boolean paused;
	public float remaining;
	public GameScene stage;

	public Trigger state;

	/**
	 * Only a running, unpaused timer can pause. state must exist, so this needs onAttach first.
	 */
	public void pauseTimer() {
		if (state.isEnabled() && !paused) {
			paused = true;

			if (onPause != null)
				onPause.apply(this, null);
		}
	}

	public float getCycleDuration() {
		return duration;
	}

	/**
	 * When paused, remaining is kept as it was, onStart fires, and then resumeTimer clears paused
	 * and fires onResume.
	 */
	public void startTimer() {
		if (!state.isEnabled()) {
			state.setEnabled(true);

			if (!paused) {
				remaining = getCycleDuration();
			}

			if (onStart != null) {
				onStart.apply(this, null);
			}

			if (paused) {
				resumeTimer();
			}
		}
	}

	public void stop() {
		if (state.isEnabled()) {
			state.setEnabled(false);
			if (onStop != null)
				onStop.apply(this, null);
		}
	}

	public void resumeTimer() {
		if (state.isEnabled() && paused) {
			paused = false;

			if (onResume != null)
				onResume.apply(this, null);
		}
	}

	public void cycle() {
		if (onCycle != null) {
			onCycle.apply(this, null);
		}
		// Adds to remaining rather than setting it, so overshoot carries over. With duration 10,
		// remaining 0.5 and a delta of 1, remaining drops to -0.5 and then becomes 9.5.
		remaining += getCycleDuration();
	}

	public final Timer resetTimer() {
		reset();

		onStart = null;
		onStop = null;
		onCycle = null;
		autoStart = false;
		keepRunning = false;
		duration = 10.0f;
		onPause = null;
		onResume = null;
		useRealTime = false;
		targetIndex = -1;

		return this;
	}

	@Override
	public void bindTiming(Timing timing) {
		if (!paused && stage.getTimeline().isActive(targetIndex)) {
			// useRealTime picks getDelta instead of getEffectiveDelta.
			remaining -= useRealTime ? timing.getDelta() : timing.getEffectiveDelta();
			if (remaining <= 0.0f) {
				// stop runs before cycle, so onStop fires before onCycle on the last cycle.
				if (!keepRunning) {
					stop();
				}
				cycle();
			}
		}
	}

	@Override
	public void bindListener(Action action, Animation2 sender) {
		if (action.isClass(7)) {
			VisibleFlagPacket data = (VisibleFlagPacket) action;

			if (data.visible) {
				startTimer();
			} else {
				stop();
			}
		} else if (action.isClass(8)) {
			LockedFlagPacket data = (LockedFlagPacket) action;

			if (data.locked) {
				pauseTimer();
			} else {
				resumeTimer();
			}
		}
	}

	@Override
	public void onAttach(GameScene master) {
		this.stage = master;

		state = InvertingGate.create(this, false);
		state.setEnabled(false);
		master.addTrigger(state);

		if (onStart != null) {
			onStart.visit(master);
		}

		if (onStop != null) {
			onStop.visit(master);
		}

		if (onPause != null) {
			onPause.visit(master);
		}

		if (onResume != null) {
			onResume.visit(master);
		}

		if (onCycle != null) {
			onCycle.visit(master);
		}

		// The timer starts only after every listener has been given the scene.
		if (autoStart) {
			startTimer();
		}
	}

	@Override
	public void onDetach(GameScene through, boolean destroy) {
		// state is null before onAttach and after an earlier detach.
		if (state != null)
			state.setEnabled(false);
		state = null;

		super.onDetach(through, destroy);
	}

	@Override
	public void readField(Reader reader, short rawtype) {
		switch (rawtype) {
			case 9387:
				onStart = (Listener) reader.readObject();
				break;
			case 30868:
				onStop = (Listener) reader.readObject();
				break;
			case 2015:
				onCycle = (Listener) reader.readObject();
				break;
			case 20591:
				autoStart = reader.readBool();
				break;
			case -30953:
				keepRunning = reader.readBool();
				break;
			case -1827:
				duration = reader.readFloat();
				break;
			case -21718:
				onPause = (Listener) reader.readObject();
				break;
			case -27302:
				onResume = (Listener) reader.readObject();
				break;
			case -10954:
				useRealTime = reader.readBool();
				break;
			// This is the same tag that IndexTrigger uses for its targetIndex.
			case 13599:
				targetIndex = reader.readInt();
				break;
			default:
				super.readField(reader, rawtype);
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		writer.writeInt(-375991028);
		writer.writeInt(fieldCount());

		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (onStart != null) {
			writer.writeTag((short) 9387);
			{
				writer.writeObject(onStart);
			}
			;
		}
		if (onStop != null) {
			writer.writeTag((short) 30868);
			{
				writer.writeObject(onStop);
			}
			;
		}
		if (onCycle != null) {
			writer.writeTag((short) 2015);
			{
				writer.writeObject(onCycle);
			}
			;
		}
		if (autoStart) {
			writer.writeTag((short) 20591);
			{
				writer.writeBool(autoStart);
			}
			;
		}
		if (keepRunning) {
			writer.writeTag((short) -30953);
			{
				writer.writeBool(keepRunning);
			}
			;
		}
		if (duration != 10.0f) {
			writer.writeTag((short) -1827);
			{
				writer.writeFloat(duration);
			}
			;
		}
		if (onPause != null) {
			writer.writeTag((short) -21718);
			{
				writer.writeObject(onPause);
			}
			;
		}
		if (onResume != null) {
			writer.writeTag((short) -27302);
			{
				writer.writeObject(onResume);
			}
			;
		}
		if (useRealTime) {
			writer.writeTag((short) -10954);
			{
				writer.writeBool(useRealTime);
			}
			;
		}
		// The reset value is -1, so that is the value skipped here.
		if (targetIndex != -1) {
			writer.writeTag((short) 13599);
			{
				writer.writeInt(targetIndex);
			}
			;
		}
	}

	@Override
	public boolean isKindOf(int rawtype) {
		if (rawtype == 92)
			return true;
		return super.isKindOf(rawtype);
	}

	@Override
	public int getClassId() {
		return 92;
	}

	@Override
	public int fieldCount() {
		// Each test mirrors one in writeFields. For example, autoStart true and duration 5 add 2.
		int superReturn = super.fieldCount();
		if (onStart != null)
			superReturn += 1;
		if (onStop != null)
			superReturn += 1;
		if (onCycle != null)
			superReturn += 1;
		if (autoStart)
			superReturn += 1;
		if (keepRunning)
			superReturn += 1;
		if (duration != 10)
			superReturn += 1;
		if (onPause != null)
			superReturn += 1;
		if (onResume != null)
			superReturn += 1;
		if (useRealTime)
			superReturn += 1;
		if (targetIndex != -1)
			superReturn += 1;
		return superReturn;
	}

	public static Timer createTimer() {
		return new Timer().resetTimer();
	}

}
