/*
 * Forwards timing to a scene node, but only while the gate is enabled, not suspended and the node
 * is visible.
 */
package com.teltatra.stream.gate;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;
import com.teltatra.game.entity.SceneNode;

public class Binder extends ForwardGate
{
	public static Binder create(SceneNode target)
	{
		return new Binder().setTarget(target);
	}
	
	@Override
	public void dispatch(Timing timing, Box bounds)
	{
		if (!isEnabled() || suspended) { return; }
		
		// Hidden nodes get no timing but stay bound.
		if (!((SceneNode)target).isVisible()) { return; }
		
		target.bindTiming(timing);
	}
	
	public final Binder setTarget(SceneNode target)
	{
		super.activate();
		
		this.target = target;
		
		return this;
	}
}
