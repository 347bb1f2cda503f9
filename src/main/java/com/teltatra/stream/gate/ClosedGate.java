/*
 * A forwarding gate whose isReady is always false, enabled as soon as it gets a target.
 */
package com.teltatra.stream.gate;

import com.teltatra.animation.core.Animation2;

public class ClosedGate extends ForwardGate
{
	public static ClosedGate create(Animation2 target)
	{
		return new ClosedGate().assignTarget(target);
	}
	
	@Override
	public boolean isReady() { return false; }
	
	public final ClosedGate assignTarget(Animation2 target)
	{
		super.activate();
		
		this.target = target;
		
		setEnabled(true);
		
		return this;
	}
}
