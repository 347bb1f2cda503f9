/* Stand-in for the store's in-app billing service interface (outside code that can't be had):
 * only the calls the game makes. */
package com.store.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface InAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
