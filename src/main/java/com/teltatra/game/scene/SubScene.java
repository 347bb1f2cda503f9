/*
 * Empty lifecycle hooks for subclasses; self returns the instance itself.
 */
package com.teltatra.game.scene;

public class SubScene
{
	public void onUpdate()
	{
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}
	public final SubScene self()
	{
		return this;
	}
}
