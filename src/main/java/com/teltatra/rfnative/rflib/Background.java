package com.teltatra.rfnative.rflib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single thread for storage work, so slot saves and loads run one at a time in submission order.
 */
public class Background {
	/**
	 * Created once when the class loads. Every submitted task waits for the ones before it.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();
}
