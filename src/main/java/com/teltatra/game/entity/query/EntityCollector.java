/*
 * Holds the registry ids of one collection's grid items and gathers those items into
 * caller-supplied lists, filtered by class, kind, a duration window or a flag test. Every gather
 * method looks each stored id up in GridItemRegistry.items and skips null slots. It sets
 * needsUpdate on each item it collects and skips items already flagged, so an item held by several
 * collectors is gathered once until the flag is set back to false. init, or create, must run
 * before any other call because it allocates the id list.
 */
package com.teltatra.game.entity.query;

import com.teltatra.animation.DebugText;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.GridItemList;

/*
 * entity lists
 */

public class EntityCollector {
	/**
	 * Registry indices of this collection's items, kept by addEntity and removeEntity; null until
	 * init runs.
	 */
	public IntArrayPool entityIds;
	
	/**
	 * Appends the ids of unflagged items whose getDuration lies in the half-open range [min, max).
	 * With min 10 and max 20, a duration of 10 is taken and 20 is not. typeId 0 accepts any class;
	 * any other value must equal getClassId.
	 */
	public final void collectInRange(int typeId, IntArrayPool arrPool, int min, int max) {
		int i = 0;
		int s = entityIds.size();
		if (typeId == 0) {
			for (;i < s; i++) {
				final int ents = entityIds.get(i);
				final GridItem item = GridItemRegistry.items[ents];
				if (item != null) {
					if (!item.needsUpdate && item.getDuration() >= min && item.getDuration() < max) {
						item.needsUpdate = true;
						arrPool.add(ents);
					}
				}
			}
		}
		else {
			for (;i < s; i++) {
				final int ents = entityIds.get(i);
				final GridItem item = GridItemRegistry.items[ents];
				if (item != null) {
					if (typeId == item.getClassId()) {
						if (!item.needsUpdate && item.getDuration() >= min && item.getDuration() < max) {
							item.needsUpdate = true;
							arrPool.add(ents);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same selection as collectInRange without the duration window.
	 */
	public final void collectByType(int typeId, IntArrayPool arrPool) {
		int i = 0;
		int s = entityIds.size();
		if (typeId == 0) {
			for (;i < s; i++) {
				final int ents = entityIds.get(i);
				final GridItem item = GridItemRegistry.items[ents];
				if (item != null) {
					if (!item.needsUpdate) {
						item.needsUpdate = true;
						arrPool.add(entityIds.get(i));
					}
				}
			}
		}
		else {
			for (;i < s; i++) {
				final int ents = entityIds.get(i);
				final GridItem item = GridItemRegistry.items[ents];
				if (item != null) {
					if (typeId == item.getClassId()) {
						if (!item.needsUpdate) {
							item.needsUpdate = true;
							arrPool.add(entityIds.get(i));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds the item objects rather than their ids and selects by isKindOf, so a subclass can
	 * answer true for several type values.
	 */
	public final void collectMatching(int typeId, GridItemList pool) {
		int i = 0;
		int s = entityIds.size();
		for (;i < s; i++) {
			final int ents = entityIds.get(i);
			final GridItem item = GridItemRegistry.items[ents];
			if (item != null) {
				if (!item.needsUpdate && item.isKindOf(typeId)) {
					item.needsUpdate = true;
					pool.add(item);
				}
			}
		}
	}
	
	public final void collectActive(GridItemList entities) {
		int i = 0;
		int s = entityIds.size();
		for (; i < s; i++) {
			final int ents = entityIds.get(i);
			final GridItem item = GridItemRegistry.items[ents];
			if (item != null) {
				if (!item.needsUpdate && item.isSolid()) {
					item.needsUpdate = true;
					entities.add(item);
				}				
			}
		}
	}
	
	public final void collectSolid(IntArrayPool entities) {
		int i = 0;
		int s = entityIds.size();
		for (;i < s; i++) {
			final int ents = entityIds.get(i);
			final GridItem item = GridItemRegistry.items[ents];
			if (item != null) {
				if (!item.needsUpdate && item.isStatic()) {
					item.needsUpdate = true;
					entities.add(entityIds.get(i));		
				}
			}
		}
	}
	
	/**
	 * The window is half-open as in collectInRange, and only items reporting isBlocking qualify.
	 */
	public final void collectBetween(IntArrayPool entities, int begin, int end) {
		int i = 0;
		int s = entityIds.size();
		for (;i < s; i++) {
			final int ents = entityIds.get(i);
			final GridItem item = GridItemRegistry.items[ents];
			if (item != null) {
				int coord = item.getDuration();
				if (coord < end && coord >= begin) {
					if (item.isBlocking() && !item.needsUpdate) {
						item.needsUpdate = true;
						entities.add(ents);
					}
				}
			}
		}
	}
	
	/**
	 * Same test as collectMatching, but it writes ids into an int pool.
	 */
	public final void collectFlagged(int typeId, IntArrayPool arrPool) {
		int i = 0;
		int s = entityIds.size();
		for (; i < s; i++) {
			final int ents = entityIds.get(i);
			final GridItem item = GridItemRegistry.items[ents];
			if (item != null) {
				if (!item.needsUpdate && item.isKindOf(typeId)) { 
					item.needsUpdate = true;
					arrPool.add(entityIds.get(i));
				}
			}
		}
	}
	
	public final EntityCollector init() {
		entityIds = IntArrayPool.create();
		return this;
	}
	
	public static EntityCollector create() {
		return new EntityCollector().init();
	}
	
	/**
	 * Stores registryIndex, the key the collect methods use to find the item again, and bumps a
	 * debug counter.
	 */
	public final void addEntity(GridItem item) {
		DebugText.countCellAdd();
		entityIds.add(item.registryIndex);
	}
	
	public final void removeEntity(GridItem item) {
		DebugText.countCellRemove();
		entityIds.remove(item.registryIndex);
	}

	public final int size() {
		return entityIds.size();
	}
}
