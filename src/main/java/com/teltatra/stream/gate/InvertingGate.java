/*
 * A forwarding gate whose readiness is fixed when configured: ready only if straight was false.
 */
package com.teltatra.stream.gate;

import com.teltatra.engine.view.sprite.TriggerBase;

public class InvertingGate extends ForwardGate
{
	public boolean inverted;
	
	/**
	 * allow is passed on as straight, so allow true gives a gate that is never ready.
	 */
	public static InvertingGate create(TriggerBase target, boolean allow)
	{
		return new InvertingGate().configure(target, allow);
	}
	
	@Override
	public boolean isReady() { return inverted; }
	
	public final InvertingGate configure(TriggerBase target, boolean straight)
	{
		super.activate();
		
		this.target = target;
		inverted = !straight;
		
		setEnabled(true);
		
		return this;
	}
}
