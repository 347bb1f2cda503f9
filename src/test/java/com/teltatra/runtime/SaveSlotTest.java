/*
 * Saves a LocaleInfo with count 5 into slot 3 under the name "Locale" through TaskFactory, then
 * loads it back and compares the count; a load from a slot never written must fail with code 404.
 * Slot work finishes on the storage thread, so each task is polled until done and the task queue
 * then drained once. Setup runs initAll, makes the test thread the main thread, gives fresh queues
 * and a MainActivity instance whose files directory holds the slot files.
 */
package com.teltatra.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.pool.TaskFactory;
import com.teltatra.pool.ViewState;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.stream.codec.LocaleInfo;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.IndexedTask;
import com.teltatra.tasks.Task;
import com.teltatra.tasks.TaskQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A save slot written through the real slot storage (TaskFactory, SlotStorage, the background
 * writer and the app's private files) reads back as the same object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SaveSlotTest {

	@Before
	public void setUp() {
		Bootstrap.initAll();
		BackgroundRunner.mainThread = Thread.currentThread();
		ViewState.taskQueue = TaskQueue.create();
		ViewState.handlerQueue = HandlerQueue.create();
		// The activity is only created, not set up; its files directory is where the slots are
		// written.
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
	}

	/**
	 * Slot work finishes on the storage thread; the parent hears of it on the next drain.
	 */
	private static void await(Task task) throws InterruptedException {
		// Waits at most 400 rounds of 5 ms, about 2 s, without draining; the single drain after it
		// delivers the result to the parent, and the assert fails if the task never finished.
		for (int i = 0; i < 400 && !task.isDone(); i++) {
			Thread.sleep(5);
		}
		ViewState.taskQueue.drain();
		assertTrue(task.isDone());
	}

	@Test
	public void slotWrittenIsReadBack() throws Exception {
		// Slot 3 with name "Locale" gives the file name checked below: "RFSaveData" + name + "_" +
		// slot + ".rfo", that is RFSaveDataLocale_3.rfo.
		Task save = TaskFactory.createTask(LocaleInfo.createWithCount(5), 3, "Locale").start();
		await(save);
		assertTrue(save.isSuccessful());
		File file = new File(MainActivity.instance.getFilesDir(), "RFSaveDataLocale_3.rfo");
		assertTrue(file.exists());

		// createJob loads the same slot and name; the object read back lands in load.data.
		IndexedTask load = TaskFactory.createJob(3, "Locale");
		load.start();
		await(load);
		assertTrue(load.isSuccessful());
		assertNotNull(load.data);
		assertEquals(5, ((LocaleInfo) load.data).count);
	}

	@Test
	public void missingSlotFailsWith404() throws Exception {
		// Slot 7 under "Missing" is never written in this test, so its file is absent and the load
		// fails.
		IndexedTask load = TaskFactory.createJob(7, "Missing");
		load.start();
		await(load);
		assertFalse(load.isSuccessful());
		assertEquals(404, load.failureCode);
	}
}
