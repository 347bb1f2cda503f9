/*
 * Checks under Robolectric at SDK 35 that Bootstrap.initAll() returns without throwing and leaves
 * ItemList.arrEmpty and the config package's PurchaseManager instance set.
 */
package com.teltatra.core;

import static org.junit.Assert.assertNotNull;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.pool.ItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootstrapTest {

	@Test
	public void initAllRunsThrough() {
		Bootstrap.initAll();
		// The state stack of ServiceRegistry needs this empty array.
		assertNotNull(ItemList.arrEmpty);
		assertNotNull(com.teltatra.config.PurchaseManager.instance);
	}
}
