/*
 * EffectManager runs a fixed ring of 32 Effect slots and maps integer keys to EffectRecord
 * entries, which share one ValueHolder owner per resource id. start claims a free slot and returns
 * an id whose low five bits name that slot; the per-id calls find the slot again through findSlot.
 * retain and release maintain each owner's reference count and promote or demote the owner on the
 * scheduler. init must run before initAudio, which fills the slot array that every loop here
 * dereferences.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.ItemQueue;
import com.teltatra.rfnative.rflib.AudioPlayer;
import com.teltatra.rfnative.rflib.MathUtil;

public class EffectManager {
	public static void stop() { AudioPlayer.pauseAll(); }
	public static void update() {
		for (int i = 0; i < slots.length; i++) {
			Effect e = slots[i];
			switch (e.state) {
			case 1 /*PENDING*/: {
				// A pending slot waits until its owner reports state 1, then starts playing at its
				// stored progress times the effective speed.
				if (e.record.owner.getState() == 1) {
					AudioPlayer.play(e, e.getProgress() * getEffectiveSpeed());
					e.state = 2 /*RUNNING*/;
				}
			} break;
			case 2 /*RUNNING*/: {
				if (!AudioPlayer.isPlaying(e)) e.release();
			} break;
			}
		}
		AudioPlayer.updateClock();
	}
	public static void draw() { AudioPlayer.resumeAll(); }
	public static void init() {
		enabled = true;
		speed = 1.0f;
		paused = false;
		nextSlot = 0;
		entries = IntObjectMap2.create();
		objects = IntObjectMap.create();
		slots = new Effect[32];
	}
	public static float getSpeed() { return speed; }
	public static void stopAll() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].state != 0 /*AVAILABLE*/) slots[i].release();
		}
	}
	public static void refresh() {}
	/**
	 * While paused this yields 0, so any volume set during a pause is silent.
	 */
	public static float getEffectiveSpeed() { return paused ? 0.0f : getSpeed(); }
	public static void attach(EffectRecord data) {
		EffectRecord record;
		boolean moved = false;
		if (entries.containsKey(data.key)) {
			record = entries.get(data.key);
			// A registered record whose resource id changes moves its one reference between
			// owners. For example, going from resource 5 to 9 decrements owner 5, demoting it at
			// zero, and increments owner 9 after the lookup below.
			moved = record.registered && record.resourceId != data.resourceId;
			if (moved) {
				record.owner.refCount--;
				if (record.owner.refCount == 0) scheduler.demote(record.owner);
			}
			record.resourceId = data.resourceId;
			record.typeId = data.typeId;
			record.flag = data.flag;
			record.groupId = data.groupId;
		} else {
			record = entries.put(data, data.key);
		}
		ValueHolder owner;
		// Records with the same resource id share one owner, which is created on first use with
		// the record's group, resource and type ids.
		if (objects.containsKey(record.resourceId)) {
			owner = objects.get(record.resourceId);
		} else {
			owner = objects.put(ValueHolder.create(), record.resourceId);
			owner.groupId = record.groupId;
			owner.resourceId = record.resourceId;
			owner.typeId = record.typeId;
		}
		record.owner = owner;
		if (moved) {
			owner.refCount++;
			scheduler.promote(owner);
		}
	}
	public static void attachAll(EffectRecord[] records) {
		for (int i = 0; i < records.length; i++) attach(records[i]);
	}
	public static int start(int key, float scale, float speedValue, float alphaValue) {
		int id = -1;
		if (enabled) {
			scale = MathUtil.maxFloat(0.0f, MathUtil.minFloat(1.0f, scale));
			EffectRecord record = entries.get(key);
			Effect source = null;
			// Walk the 32-slot ring until a free slot turns up
			int index = nextSlot++ & 31;
			// Each probe advances nextSlot, so after the break nextSlot is one past the free slot.
			// For example, with nextSlot 5, slot 5 busy and slot 6 free, the loop ends with
			// nextSlot 7 and id 6. If all 32 slots are busy, the slot left in source is not
			// available and -1 is returned.
			for (int probe = 0; probe < 32; probe++, index = nextSlot++ & 31) {
				source = slots[index];
				if (source.state == 0 /*AVAILABLE*/) break;
			}
			Effect slot = source;
			if (slot.state == 0 /*AVAILABLE*/) {
				// An unregistered key is registered first, so its owner is promoted before
				// playback.
				if (!record.registered) retain(key);
				id = nextSlot - 1;
				slot.record = record;
				slot.id = id;
				slot.setup(scale, speedValue, alphaValue);
				// A slot the player already reports as playing becomes running; otherwise it stays
				// pending until update starts it.
				slot.state = (AudioPlayer.isPlaying(slot)) ? 2 /*RUNNING*/ : 1 /*PENDING*/;
				id = slot.id;
			}
		}
		return id;
	}
	public static void retain(int key) {
		EffectRecord record = entries.get(key);
		if (!record.registered) {
			record.registered = true;
			record.owner.refCount++;
			scheduler.promote(record.owner);
		}
	}
	public static void release(int key) {
		EffectRecord record = entries.get(key);
		if (record.registered) {
			record.registered = false;
			record.owner.refCount--;
			stopFor(key);
			if (record.owner.refCount == 0) scheduler.demote(record.owner);
		}
	}
	public static void stopEffect(int id) {
		Effect effect = findSlot(id);
		if (effect != null) effect.release();
	}
	public static void stopFor(int key) {
		EffectRecord record = entries.get(key);
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].state != 0 /*AVAILABLE*/ && slots[i].record == record) slots[i].release();
		}
	}
	public static boolean isActiveFor(int key) {
		boolean result = false;
		EffectRecord rec = entries.get(key);
		for (int i = 0; i < slots.length; i++) {
			// Pending slots count as active even before the player reports them as playing.
			if (slots[i].state != 0 /*AVAILABLE*/ && slots[i].record == rec && (slots[i].state == 1 /*PENDING*/ || AudioPlayer.isPlaying(slots[i]))) {
				result = true;
				break;
			}
		}
		return result;
	}
	public static boolean isRunning(int id) {
		boolean result = true;
		Effect slot = findSlot(id);
		if (slot == null) result = false;
		else if (slot.state == 1 /*PENDING*/) result = true;
		else result = AudioPlayer.isPlaying(slot);
		return result;
	}
	public static Effect findSlot(int id) {
		Effect result = null;
		if (id != -1) {
			// Reusing a slot gives the same index a new id, so the id check rejects stale handles.
			// For example, ids 6 and 38 both map to slot 6, and once 38 is stored, findSlot(6)
			// returns null.
			Effect slot = slots[id & 31];
			if (slot.state != 0 /*AVAILABLE*/ && slot.id == id) result = slot;
		}
		return result;
	}
	public static void setScale(int id, float value) {
		Effect effect = findSlot(id);
		if (effect != null) effect.setProgress(MathUtil.maxFloat(0.0f, MathUtil.minFloat(1.0f, value)));
	}
	public static void setSpeed(int id, float value) {
		Effect effect = findSlot(id);
		if (effect != null) effect.setOffsetX(value);
	}
	public static void setAlpha(int id, float value) {
		Effect effect = findSlot(id);
		if (effect != null) effect.setOffsetY(value);
	}
	public static void initAudio() {
		AudioPlayer.init();
		scheduler = AudioPlayer.getAudioSystem();
		PumpRegistry.register(scheduler);
		for (int i = 0; i < slots.length; i++) slots[i] = Effect.create();
	}
	public static boolean enabled;
	public static float speed;
	public static boolean paused;
	public static int nextSlot;
	public static IntObjectMap2 entries;
	public static IntObjectMap objects;
	public static ItemQueue scheduler;
	public static Effect[] slots;
}
