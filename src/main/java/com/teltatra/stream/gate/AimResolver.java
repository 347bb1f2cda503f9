/*
 * Forwards timing to a scene node only while given bounds, or those of a particle set found for
 * the node's layer, overlap the node's shape. It calls the node's onStart and onStop once on each
 * change between overlap and no overlap.
 */
package com.teltatra.stream.gate;

import com.teltatra.animation.core.Timing;
import com.teltatra.geom.Box;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.scene.actor.ResourceRef;

public class AimResolver extends Binder
{
	public ResourceRef resource;
	public boolean isActive = true;
	
	public static AimResolver create(SceneNode target)
	{
		return new AimResolver().bindTarget(target);
	}
	
	@Override
	public void dispatch(Timing timing, Box bounds)
	{
		// The lookup is retried on every dispatch while nothing is found.
		if(resource == null)
			resource = ((SceneNode)target).getRoot().findParticleSet(((SceneNode)target).layer);
			
		// The resource's own bounds take precedence over the given ones
		if(resource != null)
			bounds = resource.getBounds();
		
		if(bounds.intersects(((SceneNode)target).getBoundsShape()))
		{
			// isActive starts true, so a first overlapping dispatch skips onStart while a first
			// non-overlapping one calls onStop.
			if(!isActive)
			{
				target.onStart();
				isActive = true;
			}
			
			super.dispatch(timing, bounds);
		}
		else
		{
			if(isActive)
			{
				isActive = false;
				target.onStop();
			}
		}
	}
	
	public final AimResolver bindTarget(SceneNode target)
	{
		super.setTarget(target);
		
		return this;
	}
}
