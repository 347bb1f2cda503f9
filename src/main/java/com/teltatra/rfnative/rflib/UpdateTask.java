/*
 * Runs on Display2's scheduler after scheduleUpdate. For each part in state 1, it either loads the
 * texture straight from MutableFileCache (index 1) or asks the renderer to load it. Display2.ready
 * becomes true when the pass ends or is cancelled.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.SpriteState;
import com.teltatra.pool.ViewState;

final class UpdateTask implements Runnable {
	@Override
	public void run()
	{
		if (ViewState.config != null)
		{
			int partCount = ViewState.config.parts.length;

			for (int i = 0; i < partCount; i++)
			{
				// Checked before each part, so a cancel stops the pass between parts and clears
				// the flag.
				if (Display2.cancelRequested)
				{
					Display2.cancelRequested = false;
					Display2.ready = true;
					return;
				}

				SpriteState part = ViewState.config.parts[i];
				if (part.getState() == 1)
				{
					if (part.index == 1) {
						Display2.renderer.loadTexture(part, MutableFileCache.load(part.turn));
					}
					else {
						Display2.renderer.requestLoad(part);
					}
				}
			}
		}

		Display2.ready = true;
	}
}
