/*
 * Callback contract for when a sprite state is added, changed or removed; UpdateRouter calls
 * onAdded.
 */
package com.teltatra.effects.scene;

import com.teltatra.pool.SpriteState;

public abstract interface ChangeListener
{

	public abstract void onAdded(SpriteState paramSpriteState);

	public abstract void onChanged(SpriteState paramSpriteState);

	public abstract void onRemoved(SpriteState paramSpriteState);

}
