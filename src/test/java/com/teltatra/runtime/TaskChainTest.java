/*
 * Drives Task.chain and withCallback with small tasks that record their names in a shared
 * StringBuilder, so the order and number of runs can be read back as one string. A Recorder
 * callback counts how often the parent reports that it is done. setUp marks the JUnit thread as
 * the main thread and gives ViewState new task and handler queues before each test. The first two
 * tests finish on the calling thread. The third finishes on a worker thread and then drains the
 * task queue by hand.
 */
package com.teltatra.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.pool.ViewState;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.tasks.Callback;
import com.teltatra.tasks.CallbackTask;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.Task;
import com.teltatra.tasks.TaskQueue;

import org.junit.Before;
import org.junit.Test;

/**
 * Task chaining: a pair runs its parts in order, a failure reaches the parent with its code and
 * message, and work finished off the main thread is handed back through the task queue.
 */
public class TaskChainTest {

	/**
	 * Appends its name when run. A non-zero failCode fails the step with that code and the message
	 * "<name> failed". Otherwise it calls retry, which these tests expect to complete the step
	 * successfully.
	 */
	static class StepTask extends Task {
		final StringBuilder log;
		final String name;
		final int failCode;

		StepTask(StringBuilder log, String name, int failCode) {
			this.log = log;
			this.name = name;
			this.failCode = failCode;
		}

		@Override
		public void execute() {
			log.append(name);
			if (failCode != 0) {
				fail(failCode, name + " failed");
			} else {
				retry();
			}
		}
	}

	/**
	 * Counts onDone calls and keeps the last task, so the tests can check that a finished chain
	 * reports exactly once and with which outcome.
	 */
	static class Recorder implements Callback {
		int calls;
		CallbackTask last;

		@Override
		public void onDone(CallbackTask task) {
			calls++;
			last = task;
		}
	}

	@Before
	public void setUp() {
		Bootstrap.initAll();
		// The third test's worker is not this thread, so its finish is handed over through the
		// queue set up below, not delivered at once.
		BackgroundRunner.mainThread = Thread.currentThread();
		ViewState.taskQueue = TaskQueue.create();
		ViewState.handlerQueue = HandlerQueue.create();
	}

	@Test
	public void chainRunsBothInOrderAndSucceeds() {
		StringBuilder log = new StringBuilder();
		Recorder recorder = new Recorder();
		Task chain = Task.chain(new StepTask(log, "a", 0), new StepTask(log, "b", 0));
		chain.withCallback(recorder, null).start();

		// "ab" shows that b ran after a and that each ran once.
		assertEquals("ab", log.toString());
		assertTrue(chain.isDone());
		assertTrue(chain.isSuccessful());
		assertEquals(1, recorder.calls);
		assertTrue(recorder.last.isSuccessful());
	}

	@Test
	public void failureStopsTheChainAndCarriesItsCode() {
		StringBuilder log = new StringBuilder();
		Recorder recorder = new Recorder();
		StepTask first = new StepTask(log, "a", 404);
		Task chain = Task.chain(first, new StepTask(log, "b", 0));
		chain.withCallback(recorder, null).start();

		// Only "a" is logged: the failure of the first step keeps the second from running at all.
		assertEquals("a", log.toString());
		assertTrue(chain.isDone());
		assertFalse(chain.isSuccessful());
		assertEquals(404, chain.failureCode);
		assertEquals("a failed", chain.failureMessage);
		// root is the task where the failure started, here the first step, not the chain itself.
		assertSame(first, chain.root);
		assertEquals(1, recorder.calls);
		assertFalse(recorder.last.isSuccessful());
	}

	@Test
	public void workFinishedOffTheMainThreadNotifiesOnTheMainThread() throws Exception {
		final StringBuilder log = new StringBuilder();
		final Recorder recorder = new Recorder();
		final Task background = new Task() {
			@Override
			public void execute() {
				Thread worker = new Thread(new Runnable() {
					public void run() {
						log.append("w");
						retry();
					}
				});
				worker.start();
			}
		};
		Task wrapped = background.withCallback(recorder, null);
		wrapped.start();

		// Polls up to 200 times at 5 ms each, so it waits about a second at most, and stops early
		// once the worker has finished.
		for (int i = 0; i < 200 && !background.isDone(); i++) {
			Thread.sleep(5);
		}
		assertTrue(background.isSuccessful());
		// The finish was queued by the worker thread; the parent hears of it only on a drain.
		assertEquals(0, recorder.calls);
		// Draining on the test thread delivers the queued finish, so onDone runs once and the
		// wrapper becomes successful.
		ViewState.taskQueue.drain();
		assertEquals(1, recorder.calls);
		assertTrue(wrapped.isSuccessful());
	}
}
