/*
 * Queue whose promote and demote hooks post the queue and the item to its Dispatcher; handle casts
 * any payload to Linkable for the subclass.
 */
package com.teltatra.effects.scene;

import com.teltatra.tasks.Dispatcher;
import com.teltatra.tasks.PayloadHandler;

public abstract class ObservedQueue extends ItemQueue implements PayloadHandler
{

	public Dispatcher listeners = Dispatcher.create();

	@Override
	public void handle(Object object)
	{
		// A payload that is not a Linkable throws ClassCastException here.
		handle((Linkable)object);
	}

	public abstract void handle(Linkable paramLinkable);

	@Override
	public void onPromoted(Linkable item)
	{
		this.listeners.post(this, item);
	}

	@Override
	public void onDemoted(Linkable item)
	{
		this.listeners.post(this, item);
	}

	public final ObservedQueue chain() {
		self();
		return this;
	}

}
