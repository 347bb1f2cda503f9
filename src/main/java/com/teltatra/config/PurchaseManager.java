/*
 * Provides one shared game-side facade, created by initialize, over the store PurchaseManager,
 * which is always written fully qualified because the names clash. It reports billing readiness,
 * the slot count and the price text for one product id. It starts envelope requests with itself as
 * callback and keeps the refresh request so hasPendingPurchase can poll it.
 */
package com.teltatra.config;

import com.teltatra.bootstrap.store.Route;
import com.teltatra.tasks.Callback;
import com.teltatra.tasks.CallbackTask;
import com.teltatra.tasks.Task;

public class PurchaseManager implements Callback {
	public static PurchaseManager instance;
	public Task pendingPurchase;

	public static void warmUp() {
	}

	public static PurchaseManager createInstance() {
		return new PurchaseManager().withDefaults();
	}

	public static void initialize() {
		instance = createInstance();
	}

	public final boolean hasPendingPurchase() {
		return this.pendingPurchase != null && this.pendingPurchase.isRunning();
	}

	public final PurchaseManager withDefaults() {
		return this;
	}

	public final void startPurchase() {
		// Nothing is sent unless the store instance exists and reports ready.
		if (com.teltatra.bootstrap.store.PurchaseManager.getInstance() != null && com.teltatra.bootstrap.store.PurchaseManager.isReady()) {
			com.teltatra.bootstrap.store.PurchaseManager.getInstance().buildEnvelope().withCallback(this, null).start();
		}

	}

	public final boolean isBillingReady() {
		return com.teltatra.bootstrap.store.PurchaseManager.isReady();
	}

	public final int getSlotCount() {
		// Returns 3 only when the store instance exists and has not sent that product; otherwise
		// it returns 8.
		return com.teltatra.bootstrap.store.PurchaseManager.getInstance() != null && !com.teltatra.bootstrap.store.PurchaseManager.getInstance().isSent(-561637305) ? 3 : 8;
	}

	public final String getPriceText() {
		if (com.teltatra.bootstrap.store.PurchaseManager.getInstance() != null) {
			Route product = com.teltatra.bootstrap.store.PurchaseManager.getInstance().routeById(-561637305);
			if (product != null) {
				return product.token;
			}
		}

		// Also returned when the store has no route for the product.
		return "Unknown Price";
	}

	public final void refreshPurchase() {
		if (com.teltatra.bootstrap.store.PurchaseManager.isReady() && com.teltatra.bootstrap.store.PurchaseManager.getInstance() != null) {
			Route product = com.teltatra.bootstrap.store.PurchaseManager.getInstance().routeById(-561637305);
			if (product != null) {
				// Stored so hasPendingPurchase can report whether this request is still running.
				this.pendingPurchase = product.buildRequest().start();
			}
		}

	}

	@Override
	public void onDone(CallbackTask callbackTask) {
		if (!callbackTask.isSuccessful()) {
			;
		}
	}
}
