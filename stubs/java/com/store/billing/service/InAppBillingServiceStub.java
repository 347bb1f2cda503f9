/* Stand-in for the store's billing service (outside code that can't be had). It answers unpaid:
 * every purchase is refused (response 1, not bought) and nothing is owned, unless a test's own call
 * to setOwned says otherwise. Bound through the intent action
 * com.android.vending.billing.InAppBillingService.BIND of package com.android.vending. */
package com.store.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class InAppBillingServiceStub extends Binder implements InAppBillingService {
    private static final Set<String> owned = new LinkedHashSet<String>();

    /** Only for a test's own call: marks an item as bought. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public static InAppBillingService asInterface(IBinder service) {
        return service instanceof InAppBillingService ? (InAppBillingService) service : null;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":\"" + sku + "\",\"title\":\"" + sku + "\",\"description\":\"\",\"price\":\"\"}");
        }
        Bundle result = response(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // No BUY_INTENT is returned, unlike the real service.
        return response(1);
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>(owned);
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String sku : skus) {
            // The token is the sku itself, which consumePurchase relies on.
            data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "\"}");
            // Signatures are empty, where the real service signs each purchase.
            signatures.add("");
        }
        Bundle result = response(0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) ? 0 : 8;
    }

    private static Bundle response(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }
}
