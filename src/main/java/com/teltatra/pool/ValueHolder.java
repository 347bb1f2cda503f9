/*
 * ValueHolder is the per-resource owner that EffectManager reference-counts and hands to the
 * scheduler. It implements Linkable by mapping each accessor to a plain field: getNext reads
 * parent, isPinned reads visible, and isReady reads enabled.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.Linkable;

public class ValueHolder implements Linkable {
	public static ValueHolder create() { return new ValueHolder().init(); }
	@Override
	public int getState() { return this.state; }
	@Override
	public boolean isPinned() { return this.visible; }
	@Override
	public boolean isReady() { return this.enabled; }
	@Override
	public Linkable getNext() { return this.parent; }
	public final ValueHolder init() {
		return this;
	}

	@Override
	public Linkable link(Linkable next) {
		this.parent = next;
		return next;
	}
	@Override
	public boolean setQueued(boolean value) {
		this.visible = value;
		return value;
	}
	@Override
	public boolean setActive(boolean value) {
		this.enabled = value;
		return value;
	}
	@Override
	public int setState(int value) {
		this.state = value;
		return value;
	}
	public Linkable parent;
	public int groupId;
	public int resourceId;
	public int typeId;
	public Object data;
	public int refCount;
	public boolean enabled;
	public boolean visible;
	public int state;
}
