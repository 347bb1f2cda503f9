/*
 * A timed marker whose fire forwards to its DelayedTrigger; init stores the delay through setTime,
 * and a null target makes fire do nothing.
 */
package com.teltatra.game.scene;

import com.teltatra.animation.frame.TimedMarker;
import com.teltatra.game.entity.DelayedTrigger;

public class Effector extends TimedMarker
{
	public static Effector create(DelayedTrigger target, float delay)
	{
		return new Effector().init(target, delay);
	}
	public final Effector init(DelayedTrigger target, float delay)
	{
		super.setTime(delay);
		this.target = target;
		return this;
	}
	public DelayedTrigger target;
	
	@Override
	public void fire()
	{

		if (target != null)
		{
			target.fire();
		}
	}

}
