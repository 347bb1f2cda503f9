/*
 * Holds a name and a Character; configure overwrites both and returns the same instance, which
 * create uses on a new object.
 */
package com.teltatra.game.scene;

import com.teltatra.game.entity.Character;

public class ActorEntry
{
	public String name;
	public Character region;

	public static ActorEntry create(String name, Character region)
	{
		return new ActorEntry().configure(name, region);
	}

	public final ActorEntry configure(String name, Character region)
	{
		this.name = name;
		this.region = region;
		return this;
	}
}
