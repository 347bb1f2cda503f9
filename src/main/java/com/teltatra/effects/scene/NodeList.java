/*
 * Doubly linked list of sprites, threaded through each sprite's prevInList and nextInList fields.
 * append moves a sprite to the head and stamps its priority with FrameTimer.frameCount, so the
 * tail holds the least recently appended sprite.
 */
package com.teltatra.effects.scene;

import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.Sprite;

public class NodeList
{
	public Sprite head;
	public Sprite tail;

	public static NodeList create() {
		return new NodeList().chain();
	}
	
	public final Sprite getTail() {
		return this.tail;
	}

	public final NodeList chain() {
		return this;
	}

	public final void append(Sprite sprite) {
		// Removing first lets a sprite already in the list move to the head without a duplicate
		// entry. The sprite is assumed to be in this list or in none, because its neighbours get
		// rewired.
		remove(sprite);
		if (this.head == null) {
			this.tail = sprite;
			this.head = sprite;
		} else {
			this.head.prevInList = sprite;
			sprite.nextInList = this.head;
			this.head = sprite;
		}
		sprite.priority = FrameTimer.frameCount;
	}

	public final void remove(Sprite sprite)
	{
		if (this.head == sprite) {
			this.head = sprite.nextInList;
		}
		if (this.tail == sprite) {
			this.tail = sprite.prevInList;
		}
		if (sprite.nextInList != null) {
			sprite.nextInList.prevInList = sprite.prevInList;
		}
		if (sprite.prevInList != null) {
			sprite.prevInList.nextInList = sprite.nextInList;
		}
		sprite.prevInList = null;
		sprite.nextInList = null;
	}

}
