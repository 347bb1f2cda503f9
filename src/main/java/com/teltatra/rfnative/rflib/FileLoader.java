/*
 * Queues header and object loads on a single background thread, so they run one at a time in
 * submission order and report back through their request objects.
 */
package com.teltatra.rfnative.rflib;

import com.teltatra.pool.FontRequest;
import com.teltatra.pool.IntArrayFontRequest;
import com.teltatra.pool.IntFontRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLoader {

	public static void loadHeader(FontRequest request)
	{
		executor.submit(new HeaderLoadTask(request));
	}

	public static void loadObject(IntFontRequest request)
	{
		executor.submit(new ObjectLoadTask(request));
	}

	public static void loadObjects(IntArrayFontRequest request)
	{
		executor.submit(new ObjectsLoadTask(request));
	}

	static String getObjectFileName(int resourceId)
	{
		// For example, resource id 4096 gives 00001000.rfo.
		return String.format("%08x.rfo", resourceId);
	}

	public static ExecutorService executor = Executors.newSingleThreadExecutor();
}
