/*
 * Singly linked FIFO of Linkable items, threaded through each item's successor link. promote and
 * demote append an item, set its state to 2 or 3 and fire the matching hook. update settles only
 * the head item, according to its state and readiness.
 */
package com.teltatra.effects.scene;

public abstract class ItemQueue
{

	public int size;
	public Linkable head;
	public Linkable tail;

	public final void removeHead()
	{
		if (this.head != null) {
			Linkable prev = this.head;
			this.head = prev.getNext();
			// link(null) is the same call append uses to attach a successor, so the removed item
			// keeps no tie to the queue.
			prev.link(null);
			prev.setQueued(false);
			// A one-item queue becomes empty; tail must be cleared too, or append would link onto
			// a detached item.
			if (this.tail == prev) {
				this.tail = null;
			}
			this.size -= 1;
		}
	}

	public final boolean update()
	{
		boolean changed = false;
		// Only the head is examined per call; subclasses can hold it back by overriding accepts.
		if ((this.head != null) && (accepts(this.head))) {
			Linkable item = this.head;
			if (item.getState() == 0) {
				if (item.isReady()) {
					item.setState(2);
					onPromoted(item);
					// A lone item is not rotated; in state 2 or 3 it matches neither branch, so
					// later updates leave it at the head.
					if (this.tail != item) {
						removeHead();
						append(item);
					}
				} else {
					// A state-0 item that is not ready is dropped without firing a hook.
					removeHead();
				}
				// changed is true only when the head had state 0 or 1; an empty queue, a refused
				// head or any other state returns false.
				changed = true;
			} else if (item.getState() == 1) {
				if (item.isReady()) {
					removeHead();
				} else {
					item.setState(3);
					onDemoted(item);
					if (this.tail != item) {
						removeHead();
						append(item);
					}
				}
				changed = true;
			}
		}
		return changed;
	}

	public boolean accepts(Linkable item)
	{
		return true;
	}

	public abstract void onPromoted(Linkable paramLinkable);

	public abstract void onDemoted(Linkable paramLinkable);

	public final ItemQueue self() {
		return this;
	}

	public final void promote(Linkable sprite) {
		// Pinned items and items in state 1 are not queued, but the active flag is set either way.
		if ((!sprite.isPinned()) && (sprite.getState() != 1)) {
			append(sprite);
			sprite.setState(2);
			onPromoted(sprite);
		}
		sprite.setActive(true);
	}

	public final void demote(Linkable sprite)
	{
		// Pinned items and items in state 0 are not queued, but the active flag is cleared either
		// way.
		if ((!sprite.isPinned()) && (sprite.getState() != 0)) {
			append(sprite);
			sprite.setState(3);
			onDemoted(sprite);
		}
		sprite.setActive(false);
	}

	public final void append(Linkable sprite)
	{
		if (this.tail != null) {
			this.tail.link(sprite);
			this.tail = sprite;
		} else {
			this.head = sprite;
			this.tail = sprite;
		}
		this.size += 1;
		// The queued flag follows membership, and removeHead clears it.
		sprite.setQueued(true);
	}

}
