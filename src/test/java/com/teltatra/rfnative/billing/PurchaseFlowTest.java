/*
 * Drives the purchase of Part II through the config PurchaseManager with BillingManager.instance
 * replaced by FakeStore, which answers every billing call at once on the calling thread. Setup
 * builds the store-package PurchaseManager with one Route for the product and then initializes the
 * config one, so it meets the fake store. Each purchase test sets paid, calls refreshPurchase, and
 * drains the task queue until the pending task is done; a paid flow unlocks the game, raising the
 * slot count from 3 to 8 and marking the route sent.
 */
package com.teltatra.rfnative.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.bootstrap.store.NamedRequest;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.config.BillingHandler;
import com.teltatra.pool.ViewState;
import com.teltatra.purchase.BatchPurchaseTask;
import com.teltatra.purchase.ItemPurchaseTask;
import com.teltatra.purchase.PurchaseVerifyTask;
import com.teltatra.purchase.StartupTask;
import com.teltatra.purchase.StoreInitTask;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.Task;
import com.teltatra.tasks.TaskQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's purchase of Part II (product -561637305) through the store core, with a store that
 * answers the purchase flow unpaid or paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PurchaseFlowTest {

	/**
	 * The same product id as the one entry in TableEpsilon.values.
	 */
	private static final int PART_TWO = -561637305;

	/** Stands for the platform store: the purchase flow is paid or not. */
	static class FakeStore implements BillingApi {
		/**
		 * False by default, so a test that does not set it gets the unpaid answer.
		 */
		boolean paid;

		public boolean isBillingAvailable() {
			return true;
		}

		/**
		 * Answers by calling the task's retry(), with no purchases from any store.
		 */
		public void restorePurchases(StartupTask task) {
			task.retry();
		}

		public void consumePurchase(PurchaseVerifyTask task, boolean notify) {
			// Calls retry() only when notify is true; otherwise the task is left as it is.
			if (notify) {
				task.retry();
			}
		}

		public void startSetup(StoreInitTask task) {
			// Publishes at once, with no service to bind.
			task.publish();
		}

		public void launchPurchaseFlow(ItemPurchaseTask task) {
			if (paid) {
				// A paid flow hands the task a NamedRequest carrying the item's key for
				// verification.
				NamedRequest purchase = NamedRequest.create();
				purchase.key = task.item.key;
				task.verifyWith(purchase);
			} else {
				// An unpaid flow fails the task with code 1.
				task.fail(1, "Payment declined");
			}
		}

		public void querySkuDetails(BatchPurchaseTask task, Route[] products) {
			task.retry();
		}
	}

	private FakeStore store;
	private Route partTwo;

	@Before
	public void setUp() {
		// initAll runs first; the queues and main thread set after it are the ones the purchase
		// tasks use.
		Bootstrap.initAll();
		BackgroundRunner.mainThread = Thread.currentThread();
		ViewState.taskQueue = TaskQueue.create();
		ViewState.handlerQueue = HandlerQueue.create();
		// get() without setup() creates the activity without running its lifecycle; the purchase
		// code only needs MainActivity.instance set.
		MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();

		partTwo = Route.create();
		partTwo.id = PART_TWO;
		partTwo.key = "part2";
		partTwo.mode = 1;
		PurchaseManager.instance = PurchaseManager.create(BillingHandler.create(), new Route[] { partTwo });
		store = new FakeStore();
		// The fake store must be in place before initialize() below, which goes through
		// BillingManager.
		BillingManager.instance = store;
		com.teltatra.config.PurchaseManager.initialize();
	}

	/**
	 * Polls for at most 400 rounds of 5 ms, about 2 s, draining each round; the last drain
	 * delivers a completion posted after the final check.
	 */
	private static void settle(Task task) throws InterruptedException {
		for (int i = 0; i < 400 && !task.isDone(); i++) {
			Thread.sleep(5);
			ViewState.taskQueue.drain();
		}
		ViewState.taskQueue.drain();
	}

	@Test
	public void lockedBeforeAnyPurchase() {
		// Three slots before anything is bought.
		assertEquals(3, com.teltatra.config.PurchaseManager.instance.getSlotCount());
	}

	@Test
	public void unpaidPurchaseLeavesTheGameLocked() throws Exception {
		store.paid = false;
		com.teltatra.config.PurchaseManager.instance.refreshPurchase();
		Task purchase = com.teltatra.config.PurchaseManager.instance.pendingPurchase;
		settle(purchase);
		// The declined payment leaves the route unsent and the count at 3.
		assertFalse(purchase.isSuccessful());
		assertFalse(partTwo.sent);
		assertEquals(3, com.teltatra.config.PurchaseManager.instance.getSlotCount());
	}

	@Test
	public void paidPurchaseUnlocksTheGame() throws Exception {
		store.paid = true;
		com.teltatra.config.PurchaseManager.instance.refreshPurchase();
		settle(com.teltatra.config.PurchaseManager.instance.pendingPurchase);
		assertTrue(partTwo.sent);
		// The paid purchase raises the count from 3 to 8.
		assertEquals(8, com.teltatra.config.PurchaseManager.instance.getSlotCount());
	}
}
