/*
 * Loads and saves game storage info, per-slot containers and locale info by queuing jobs on
 * JobRunner, and keeps the results in static fields that the rest of the program reads. start
 * queues the info and locale loads, and the job callbacks onComplete and onFailure store each
 * result or a default and clear the matching job field. isBusy, which is true while the info load
 * or an info save is pending, blocks applyBlock and trySelect. trySelect picks a slot and loads
 * its container into pending; applyBlock records data in the current slot and queues the
 * container, info and locale saves in that order.
 */
package com.teltatra.stream.codec;

import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.animation.JobRunner;
import com.teltatra.a.b.d.e.job.GameStorageLoadContainerJob;
import com.teltatra.a.b.d.e.job.GameStorageLoadInfoJob;
import com.teltatra.a.b.d.e.job.GameStorageSaveContainerJob;
import com.teltatra.a.b.d.e.job.GameStorageSaveInfoJob;
import com.teltatra.a.b.d.e.job.LocaleLoadInfoJob;
import com.teltatra.a.b.d.e.job.LocaleSaveInfoJob;
import com.teltatra.bootstrap.StringTables;
import com.teltatra.pool.GameConfig;

public class GameState extends JobListener
{
	/**
	 * Created once by start and passed to every job this class creates.
	 */
	public static GameState root;
	public static LocaleInfo header;
	public static GameStorageInfo cache;
	public static GameStorageData pending;
	/**
	 * Currently selected slot; -1 means none, which makes applyBlock with data fail.
	 */
	public static int index;
	
	public static GameStorageLoadInfoJob prefetcher;
	public static GameStorageSaveInfoJob indexer;
	public static GameStorageLoadContainerJob loader;
	public static GameStorageSaveContainerJob patcher;
	public static LocaleLoadInfoJob builder;
	public static LocaleSaveInfoJob mapper;
	
	public static void start()
	{
		if (root == null) { root = create(); }
		
		// Reset on every start, so a slot must be chosen again through trySelect or forceIndex.
		index = -1;
		
		prefetcher = GameStorageLoadInfoJob.create(root);
		builder = LocaleLoadInfoJob.create(root);
		
		JobRunner.enqueue(prefetcher);
		JobRunner.enqueue(builder);
		
		JobRunner.startNext();
	}
	
	public static boolean isBusy()
	{
		// Only the info load and info save count; a queued container load or locale job does not
		// block new requests.
		return (prefetcher != null) || (indexer != null);
	}
	
	public static void prepare() {}
	
	public static GameStorageInfo getCache() { return cache; }
	
	public static LocaleInfo getHeader() { return header; }
	
	public static int getIndex() { return index; }
	
	public static boolean hasPending() { return pending != null; }
	
	public static GameStorageData getPending() { return pending; }
	
	public static void clearPending() { pending = null; }
	
	public static GameState create()
	{
		return new GameState().init();
	}
	
	/**
	 * Gives an info object four slots of flags, indexes and counts, plus three weights of 1.
	 */
	public static void initCache(GameStorageInfo info)
	{
		info.flags = new boolean[4];
		info.indexes = new int[4];
		info.counts = new int[4];
		info.weights = new float[3];
		
		for(int i = 0; i < info.weights.length; i++)
		{
			info.weights[i] = 1;
		}
	}
	
	public static boolean applyBlock(GameStorageData data, boolean force)
	{
		// cache is null until the info load has completed or failed.
		if (isBusy() || cache == null) { return false; }
		
		// Without data only the storage info and the locale are saved
		if (data == null)
		{
			indexer = GameStorageSaveInfoJob.create(root, cache);
			mapper = LocaleSaveInfoJob.create(root, header);
			
			JobRunner.enqueue(indexer);
			JobRunner.enqueue(mapper);
			
			JobRunner.startNext();
			
			return true;
		}
		
		// Also rejects the -1 left by start.
		if (index < 0 || index >= cache.flags.length) { return false; }
		// A slot already marked as used is only overwritten when force is true.
		if (getCache().flags[index] && !force) { return false; }
		
		getCache().flags[index] = true;
		getCache().indexes[index] = data.mode;
		
		// indexInB gives -1 for a mode not in tableB, which never raises depth; for a mode equal
		// to tableB[3] and depth 1, depth becomes 3.
		int indexInB = GameStorageData.indexInB(data.mode);
		if (indexInB > data.depth) { data.depth = indexInB; }
		
		// counts never shrink: with counts[index] 5 and depth 3 the stored 5 stays.
		if (getCache().counts[index] <= data.depth)
		{
			getCache().counts[index] = data.depth;
		}
		
		patcher = GameStorageSaveContainerJob.create(root, index, data);
		indexer = GameStorageSaveInfoJob.create(root, cache);
		mapper = LocaleSaveInfoJob.create(root, header);
		
		JobRunner.enqueue(patcher);
		JobRunner.enqueue(indexer);
		JobRunner.enqueue(mapper);
		
		JobRunner.startNext();
		
		return true;
	}
	
	/**
	 * Sets the slot before its load finishes, so applyBlock writes to this slot even if the load
	 * later fails.
	 */
	public static boolean trySelect(int index)
	{
		if (cache == null || isBusy() || index < 0 || index >= cache.flags.length) { return false; }
		
		GameState.index = index;
		
		loader = GameStorageLoadContainerJob.create(root, index);
		
		JobRunner.enqueue(loader);
		JobRunner.startNext();
		
		return true;
	}
	
	public static void forceIndex(int index)
	{
		// Only the upper bound is checked, and cache must already be set.
		if (index < cache.flags.length) { GameState.index = index; }
	}
	
	public final GameState init()
	{
		self();
		
		return this;
	}
	
	@Override
	public void onComplete(Job job)
	{
		// Each job field is tested separately, so one callback clears only the matching field.
		if (job == prefetcher)
		{
			cache = prefetcher.gameInfo;
			prefetcher = null;
			
			// If any one array is missing, all four are replaced with defaults.
			if(cache.indexes == null || cache.flags == null || cache.weights == null || cache.counts == null)
			{
				initCache(cache);
			}
		}
		
		if (job == indexer) { indexer = null; }
		
		if (job == loader)
		{
			pending = loader.gameData;
			loader = null;
		}
		
		if (job == patcher) { patcher = null; }
		
		if (job == builder)
		{
			header = builder.localeInfo;
			
			// A stored count inside the string tables picks that template; anything else is
			// replaced by GameConfig.selectedIndex.
			if(header.count < StringTables.values.length)
			{
				GameConfig.getTemplate(builder.localeInfo.count).start();
			}
			else
			{
				header.count = GameConfig.selectedIndex;
				GameConfig.getTemplate(header.count).start();
			}
			builder = null;
		}
		
		if (job == mapper) { mapper = null; }
		
		super.onComplete(job);
	}
	
	@Override
	public void onFailure(Job job)
	{
		if (job == prefetcher)
		{
			prefetcher = null;
			
			// A failed info load falls back to an empty cache and selects slot 0.
			cache = GameStorageInfo.create();
			
			initCache(cache);
			
			forceIndex(0);
		}
		else if (job == indexer) { indexer = null; }
		else if (job == loader) { loader = null; }
		else if (job == patcher) { patcher = null; }
		else if (job == builder)
		{
			builder = null;
			
			// Unlike the success path, no template is started here.
			header = LocaleInfo.createWithCount(GameConfig.selectedIndex);
		}
		else if (job == mapper) { mapper = null; }
		
		super.onFailure(job);
	}
}
