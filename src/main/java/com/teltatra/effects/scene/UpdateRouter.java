/*
 * Routes sprite state snapshots into a map keyed by turn and notifies the renderer of changes.
 * init must run before submit, because it creates the map and the renderer that acts as both sink
 * and listener.
 */
package com.teltatra.effects.scene;

import com.teltatra.pool.HashedKeyMap;
import com.teltatra.pool.PumpRegistry;
import com.teltatra.pool.SpriteState;
import com.teltatra.rfnative.rflib.Display2;

public class UpdateRouter
{

	public static HashedKeyMap store;
	public static ChangeListener listener;
	public static ItemQueue sink;

	public static void prepare() {}

	public static void submitAll(SpriteState[] arr)
	{
		for (int i = 0; i < arr.length; i++)
			submit(arr[i]);
	}

	public static void submit(SpriteState snapshot)
	{
		if (store.containsKey(snapshot.turn)) {
			SpriteState state = store.get(snapshot.turn);
			// The comparison runs before copyFrom overwrites frameB.
			boolean changed = state.frameB != snapshot.frameB;
			state.copyFrom(snapshot);
			if ((state.getState() == 1) && changed)
				listener.onAdded(state);
		}
		else {
			// A new turn stores the given snapshot object itself and sends no notification.
			store.put(snapshot.turn, snapshot);
		}
	}

	public static void init()
	{
		store = HashedKeyMap.create();
		sink = Display2.createRenderer();
		// The cast fails unless the renderer also implements ChangeListener.
		listener = (ChangeListener)sink;
		PumpRegistry.register(sink);
	}

}
