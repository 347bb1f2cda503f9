/*
 * Contract for items held by ItemQueue: a state code, pinned and ready flags, a successor link,
 * and setters for the queued and active flags.
 */
package com.teltatra.effects.scene;

public abstract interface Linkable
{

	public abstract int getState();

	public abstract boolean isPinned();

	public abstract boolean isReady();

	public abstract Linkable getNext();

	public abstract Linkable link(Linkable prev);

	public abstract boolean setQueued(boolean queued);

	public abstract boolean setActive(boolean active);

	public abstract int setState(int state);

}
