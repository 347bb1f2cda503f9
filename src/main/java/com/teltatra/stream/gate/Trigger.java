package com.teltatra.stream.gate;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;

public class Trigger
{
	public boolean enabled;
	public boolean suspended;
	/** Set while a character is inside the area of the node that owns this gate. */
	public boolean triggered;
	
	public final boolean isEnabled() { return enabled; }
	
	public final boolean isTriggered() { return triggered; }
	
	public final void setTriggered(boolean triggered) { this.triggered = triggered; }
	
	public boolean isReady() { return true; }
	
	/**
	 * Goes through setEnabled, so enabling this way also clears any suspension.
	 */
	public final Trigger enable()
	{
		setEnabled(true);
		return this;
	}
	
	public void dispatch(Timing timing, Box bounds)
	{
		
	}
	
	// Enabling also lifts a suspension
	public final boolean setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		
		if (this.enabled && suspended) { suspended = false; }
		
		return enabled;
	}
}
