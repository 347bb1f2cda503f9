package com.teltatra.purchase;

import com.teltatra.engine.pool.Values;
import com.teltatra.tasks.ArrayFieldTask;
import com.teltatra.engine.purchase.PurchaseItem;
import com.teltatra.engine.purchase.data.ProductInfo;
import com.teltatra.rfnative.TypeCaster;
import com.teltatra.rfnative.rflib.text.NumberFormat;
import com.teltatra.rfnative.rflib.text.Strings;

/**
 * Turns the loaded objects for a list of product ids into purchase items, one per id in the same
 * order.
 */
public class ProductLoadTask extends ArrayFieldTask {

    public int[] productIds;

    public final ProductLoadTask init(int[] productIds) {
        super.bind(Values.wrap(productIds), null);
        this.productIds = productIds;
        return this;
    }

    @Override
    public void doWork() {
        // Index i in the bundle matches productIds[i]; that pairing gives each item its id.
        PurchaseItem[] items = new PurchaseItem[bundle.getSize()];

        for (int i=0; i<bundle.getSize(); ++i) {
            ProductInfo productInfo = TypeCaster.castIfInstance(ProductInfo.class, bundle.get(i));

            if (productInfo != null) {
                items[i] = PurchaseItem.create();
                items[i].id = productIds[i];
                items[i].title = productInfo.title;
                items[i].sku = productInfo.sku;
                items[i].price = productInfo.price;
                items[i].type = productInfo.type;
            } else {
                fail(1, Strings.concat("One of the in app purchase objects loaded was not a product: ",
                        NumberFormat.format(productIds[i])));
                return;
            }
        }

        // Entries are published only after every object converted.
        entries = items;
        retry();
    }

    public static ProductLoadTask create(int[] productIds) {
        return new ProductLoadTask().init(productIds);
    }

}
