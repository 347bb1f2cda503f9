/*
 * Adds verbose logging around store billing events while keeping the base Handler behaviour.
 * create builds an instance and registers it through setup. onRequest logs the request key and
 * then defers to the superclass. handle only logs the key of the purchased product.
 */
package com.teltatra.config;

import com.teltatra.bootstrap.store.Handler;
import com.teltatra.bootstrap.store.Request;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.tasks.BoolTask;
import com.teltatra.rfnative.rflib.util.Strings;

public class BillingHandler extends Handler {
	public static BillingHandler create() {
		// setup calls super.self() before returning this, so use create rather than the bare
		// constructor.
		return (new BillingHandler()).setup();
	}

	public final BillingHandler setup() {
		super.self();
		return this;
	}

	@Override
	public BoolTask onRequest(Request request) {
		ErrorReporter.logVerbose(Strings.concatNullSafe("Verifying: ", request.key), null);
		return super.onRequest(request);
	}

	@Override
	public void handle(Route product, Request request) {
		ErrorReporter.logVerbose(Strings.concatNullSafe("Purchase completed: ", product.key), null);
	}
}
