/*
 * Loads resources for a list of product ids and turns each into a Route for the store. On success
 * the routes land in entries and the task retries; on the first non-product resource it fails with
 * code 1.
 */
package com.teltatra.purchase;

import com.teltatra.pool.ResourceRegistry;
import com.teltatra.tasks.ArrayFieldTask;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.bootstrap.store.messages.RouteMessage;
import com.teltatra.rfnative.TypeCaster;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class ProductLoadTask extends ArrayFieldTask {

    public int[] productIds;

    public final ProductLoadTask init(int[] productIds) {
        super.bind(ResourceRegistry.makeGroup(productIds), null);
        this.productIds = productIds;
        return this;
    }

    @Override
    public void doWork() {
        // Routes stay index-aligned with productIds, so bundle must not be longer than productIds.
        Route[] items = new Route[bundle.size()];

        for (int i=0; i<bundle.size(); ++i) {
            RouteMessage productInfo = TypeCaster.castIfInstance(RouteMessage.class, bundle.get(i));

            if (productInfo != null) {
                items[i] = Route.create();
                items[i].id = productIds[i];
                // title becomes host and note becomes token; the route's id comes from productIds,
                // not from the message.
                items[i].host = productInfo.title;
                items[i].key = productInfo.key;
                items[i].token = productInfo.note;
                items[i].mode = productInfo.mode;
            } else {
                fail(1, Strings.concatNullSafe("One of the in app purchase objects loaded was not a product: ",
                        NumberFormat.format(productIds[i])));
                // Returning here leaves entries unset.
                return;
            }
        }

        entries = items;
        retry();
    }

    public static ProductLoadTask create(int[] productIds) {
        return new ProductLoadTask().init(productIds);
    }

}
