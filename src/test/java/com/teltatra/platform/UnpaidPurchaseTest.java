/*
 * Buys Part II through the billing service bound to InAppBillingServiceStub, which answers the
 * purchase with error response 1. The store-package PurchaseManager is built by hand with one
 * Route for the product, because the game data that would supply it is not loaded.
 * BillingManager.startSetup binds the service; then the config PurchaseManager's refreshPurchase
 * starts a purchase task, which is driven by draining the task queue until it is done. The
 * purchase must fail with the stub's message and leave the slot count at 3.
 */
package com.teltatra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.config.BillingHandler;
import com.teltatra.platform.support.StoreDevice;
import com.teltatra.pool.ViewState;
import com.teltatra.purchase.PendingPurchaseTask;
import com.teltatra.purchase.StoreInitTask;
import com.teltatra.rfnative.billing.BillingManager;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.tasks.HandlerQueue;
import com.teltatra.tasks.Task;
import com.teltatra.tasks.TaskQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying Part II from the store's billing service, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidPurchaseTest {
	/**
	 * The product id of Part II, the same value as the one entry in TableEpsilon.values.
	 */
	static final int PART_TWO = -561637305;

	@Test
	public void unpaidPurchaseLeavesTheTrialLocked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service is registered before the game starts, so the later bind resolves to the
		// stub.
		StoreDevice.installBillingService(app);
		StoreDevice.startGame(app);
		Bootstrap.initAll();
		// The test thread becomes the main thread and the queues are new, so tasks left by other
		// tests cannot run here.
		BackgroundRunner.mainThread = Thread.currentThread();
		ViewState.taskQueue = TaskQueue.create();
		ViewState.handlerQueue = HandlerQueue.create();
		PendingPurchaseTask.queue = null; // as in a new process: no purchase waiting

		// The store as StoreInitTask publishes it with Part II's product (loaded from the game's
		// data, which isn't here), then the billing setup it starts, which binds the store.
		Route partTwo = Route.create();
		partTwo.id = PART_TWO;
		partTwo.key = "part2";
		partTwo.mode = 1;
		// The store-package PurchaseManager, separate from the config package's class of the same
		// name used below.
		PurchaseManager.instance = PurchaseManager.create(BillingHandler.create(), new Route[] { partTwo });
		BillingManager.startSetup(new StoreInitTask());
		// Binding completes through main-looper callbacks; idling runs them, after which billing
		// reports available.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BillingManager.isBillingAvailable());
		// Three slots while Part II is locked.
		assertEquals(3, com.teltatra.config.PurchaseManager.instance.getSlotCount());

		com.teltatra.config.PurchaseManager.instance.refreshPurchase();
		Task purchase = com.teltatra.config.PurchaseManager.instance.pendingPurchase;
		// Completion reaches the task only when the task queue is drained, so each poll round
		// drains before checking isDone.
		StoreDevice.runUntil(() -> {
			ViewState.taskQueue.drain();
			return purchase.isDone();
		});

		assertTrue(purchase.isDone());
		assertFalse(purchase.isSuccessful());
		// The response code 1 in the message comes from the stub's answer.
		assertEquals("Unable to buy item, Error response: 1", purchase.failureMessage);
		// The route is not marked sent and the count stays at 3, so a refused payment unlocks
		// nothing.
		assertFalse(partTwo.sent);
		assertEquals(3, com.teltatra.config.PurchaseManager.instance.getSlotCount());
	}
}
