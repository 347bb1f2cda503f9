/*
 * Maps a width and height to an index into ProfileCache.profiles: the first later entry whose
 * bounds contain the size, or else the last entry.
 */
package com.teltatra.effects.scene;

import com.teltatra.bootstrap.ProfileCache;

public class IndexCalculator
{

	public static IndexCalculator create()
	{
		return new IndexCalculator().self();
	}

	public int select(int width, int height) {
		return findBand(width, height);
	}

	public final IndexCalculator self() {
		return this;
	}

	public final int findBand(int width, int height) {
		// Entry 0 checks only its minimums, so any size that reaches both maps to 0 whatever its
		// maximums.
		if ((width >= ProfileCache.profiles[0].minWidth) && (height >= ProfileCache.profiles[0].minHeight)) {
			return 0;
		}
		for (int i = 1; i < ProfileCache.profiles.length; i++) {
			if (ProfileCache.profiles[i].fits(width, height)) {
				return i;
			}
		}
		// Sizes that fit no band fall back to the last profile.
		return ProfileCache.profiles.length - 1;
	}

}
