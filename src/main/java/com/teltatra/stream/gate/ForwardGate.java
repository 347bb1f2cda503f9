/*
 * A gate that passes each dispatched timing to its target animation while enabled and not
 * suspended; Binder, ClosedGate and InvertingGate build on it.
 */
package com.teltatra.stream.gate;

import com.teltatra.animation.core.Animation2;
import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;

public class ForwardGate extends Trigger
{
	public Animation2 target;
	
	public static ForwardGate create(Animation2 target)
	{
		return new ForwardGate().setTarget(target);
	}
	
	public final ForwardGate activate()
	{
		// enable already sets enabled, so the second call changes nothing; both also lift a
		// suspension.
		enable();
		
		setEnabled(true);
		
		return this;
	}
	
	@Override
	public void dispatch(Timing timing, Box bounds)
	{
		// target must be set, as there is no null check.
		if (!isEnabled() || suspended) { return; }
		
		target.bindTiming(timing);
	}
	
	public final ForwardGate setTarget(Animation2 target)
	{
		enable();
		
		this.target = target;
		
		setEnabled(true);
		
		return this;
	}
}
