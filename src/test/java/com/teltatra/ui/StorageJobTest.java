/*
 * Drives the storage jobs end to end under Robolectric. Each test builds a job with a Recorder as
 * its listener and hands it to run. It then checks three things: whether the job is marked
 * finished, which of the Recorder's two lists holds it, and what the job read back. setUp rebuilds
 * the static state that the jobs and the runner share before every test: the queues on ViewState,
 * the main-thread marker, the activity whose files folder holds the slot files, and the runner's
 * queue. The round-trip tests depend on run returning only after the save job has stopped, so the
 * load job always reads a file that is already written.
 */
package com.teltatra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.a.b.d.e.job.GameStorageLoadContainerJob;
import com.teltatra.a.b.d.e.job.GameStorageLoadInfoJob;
import com.teltatra.a.b.d.e.job.GameStorageSaveContainerJob;
import com.teltatra.a.b.d.e.job.GameStorageSaveInfoJob;
import com.teltatra.a.b.d.e.job.LocaleLoadInfoJob;
import com.teltatra.animation.Job;
import com.teltatra.animation.JobListener;
import com.teltatra.animation.JobRunner;
import com.teltatra.pool.ViewState;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.DataWriter;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.stream.codec.GameState;
import com.teltatra.stream.codec.GameStorageData;
import com.teltatra.stream.codec.GameStorageInfo;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.TaskQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage jobs run through the job runner: a save job writes its slot and tells its listener,
 * and the matching load job reads the same record back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StorageJobTest {

	/**
	 * Keeps every job the runner reports, in arrival order, split by outcome. A test can then tell
	 * success from failure by which list holds the job, and check that the other list stays empty.
	 */
	static class Recorder extends JobListener {
		final List<Job> completed = new ArrayList<Job>();
		final List<Job> failed = new ArrayList<Job>();

		@Override
		public void onComplete(Job job) {
			completed.add(job);
		}

		@Override
		public void onFailure(Job job) {
			failed.add(job);
		}
	}

	@Before
	public void setUp() {
		Bootstrap.initAll();
		// The test thread takes the main thread's place, since it is the thread that drains the
		// task queue and updates the runner in run.
		BackgroundRunner.mainThread = Thread.currentThread();
		ViewState.taskQueue = TaskQueue.create();
		ViewState.handlerQueue = HandlerQueue.create();
		// The activity is only built, not started; the tests use it for its files folder, where
		// the slot files are written and looked for.
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
		JobRunner.initQueue();
		// Cleared after initQueue so each test starts with the runner marked as not started.
		JobRunner.started = false;
	}

	/** Storage work ends on its own thread and reaches the job on a drain of the task queue. */
	private static void run(Job job) throws InterruptedException {
		JobRunner.enqueue(job);
		JobRunner.startNext();
		// Polls up to 400 times with a 5 ms sleep each, so it waits at least about 2 seconds. Each
		// pass drains the task queue, so results handed over from the storage thread reach the
		// job, then lets the runner advance. It stops as soon as nothing is running.
		for (int i = 0; i < 400 && JobRunner.isRunning(); i++) {
			Thread.sleep(5);
			ViewState.taskQueue.drain();
			JobRunner.update();
		}
		// Fails the test if the job is still running after the polling limit, so the asserts never
		// read a half-done job.
		assertFalse(JobRunner.isRunning());
	}

	@Test
	public void savedSlotIsReadBackByTheLoadJob() throws Exception {
		Recorder listener = new Recorder();
		GameStorageData data = GameStorageData.create();
		// Arbitrary values, one of them negative, so the round trip shows each field comes back
		// exactly.
		data.kind = 2;
		data.mode = -443298693;
		data.depth = 4;

		GameStorageSaveContainerJob save = GameStorageSaveContainerJob.create(listener, 2, data);
		run(save);
		assertTrue(save.isFinished());
		assertTrue(listener.completed.contains(save));
		// Slot 2 is stored after the info record, at storage index 3.
		assertTrue(new File(MainActivity.instance.getFilesDir(), "RFSaveData3.rfo").exists());

		// A fresh load job for the same slot has only the file the save wrote to read from.
		GameStorageLoadContainerJob load = GameStorageLoadContainerJob.create(listener, 2);
		run(load);
		assertTrue(load.isFinished());
		assertTrue(listener.completed.contains(load));
		assertNotNull(load.gameData);
		assertEquals(2, load.gameData.kind);
		assertEquals(-443298693, load.gameData.mode);
		assertEquals(4, load.gameData.depth);
		assertTrue(listener.failed.isEmpty());
	}

	@Test
	public void savedInfoIsReadBackByTheInfoLoadJob() throws Exception {
		Recorder listener = new Recorder();
		GameStorageInfo info = GameStorageInfo.create();
		// weights[2] is never set by the test, so its expected 1 must come from create or
		// initCache and survive the save and the load.
		GameState.initCache(info);
		info.flags[1] = true;
		info.counts[1] = 3;
		info.weights[0] = 0.25f;

		run(GameStorageSaveInfoJob.create(listener, info));
		GameStorageLoadInfoJob load = GameStorageLoadInfoJob.create(listener);
		run(load);
		assertTrue(load.isFinished());
		assertTrue(load.gameInfo.flags[1]);
		assertFalse(load.gameInfo.flags[0]);
		assertEquals(3, load.gameInfo.counts[1]);
		assertEquals(0.25f, load.gameInfo.weights[0], 0f);
		assertEquals(1f, load.gameInfo.weights[2], 0f);
	}

	@Test
	public void loadingASlotNeverSavedFails() throws Exception {
		Recorder listener = new Recorder();
		// No test in this class saves slot 6, so this load has no record to read.
		GameStorageLoadContainerJob load = GameStorageLoadContainerJob.create(listener, 6);
		run(load);
		// A failed job is reported through onFailure only and is not marked finished.
		assertFalse(load.isFinished());
		assertTrue(listener.failed.contains(load));
		assertTrue(listener.completed.isEmpty());
	}

	@Test
	public void aLocaleSlotHoldingNoRecordFailsTheLocaleLoad() throws Exception {
		File saved = new File(MainActivity.instance.getFilesDir(), "RFSaveData8.rfo");
		// FileOutputStream does not create missing folders, so the files folder is made first.
		saved.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(saved))) {
			// Null is written as the record, so the file exists but holds no record for the locale
			// load to decode.
			new DataWriter(out).write(null);
		}
		Recorder listener = new Recorder();
		LocaleLoadInfoJob load = LocaleLoadInfoJob.create(listener);
		run(load);
		assertTrue(listener.failed.contains(load));
		assertFalse(load.isFinished());
	}
}
