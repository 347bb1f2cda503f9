/*
 * Talks to the Play Store in-app billing service (API version 3, "inapp" items) through a bound
 * remote interface. startSetup registers an activity listener and binds the service; once
 * connected, it records whether billing is supported and publishes the init task. The other
 * operations call billingService directly, so they depend on that binding. Restoring, consuming
 * and SKU lookup run on BackgroundRunner, while a purchase is launched on the calling thread and
 * its result returns through onActivityResult under RC_REQUEST. Outcomes go back through retry,
 * publish, verifyWith or fail, where fail code 1 means the user cancelled and code 2 means any
 * other error.
 */
package com.teltatra.rfnative.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.tasks.Task;
import com.teltatra.bootstrap.store.NamedRequest;
import com.teltatra.bootstrap.store.PurchaseManager;
import com.teltatra.bootstrap.store.Route;
import com.teltatra.purchase.BatchPurchaseTask;
import com.teltatra.purchase.ItemPurchaseTask;
import com.teltatra.purchase.PendingPurchaseTask;
import com.teltatra.purchase.PurchaseVerifyTask;
import com.teltatra.purchase.StartupTask;
import com.teltatra.purchase.StoreInitTask;
import com.teltatra.rfnative.ActivityLifecycleAdapter;
import com.teltatra.rfnative.ActivityLifecycleListener;
import com.teltatra.rfnative.MainActivity;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.store.billing.service.InAppBillingService;
import com.store.billing.service.InAppBillingServiceStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling implements BillingApi{

    /**
     * Log tag shared by logDebug and logError.
     */
    static final String TAG = "RFLib.InAppPurchase";

    // The request code used to launch purchase flow
    static final int RC_REQUEST = 408981169;

    /**
     * API version passed as the first argument of every billing service call in this class.
     */
    static final int IAB_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Codes compared against the RESPONSE_CODE value; 0 is success and is also what the decoders
     * assume when the code is missing.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Keys the billing service uses in its reply bundles and result intents.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    // Remote billing service, set once the service is bound
    InAppBillingService billingService;
    /**
     * Application context taken from MainActivity in startSetup; it supplies the package name and
     * is used to bind and unbind the service.
     */
    Context mContext;

    /**
     * Becomes true only when the connected service reports version 3 support. It is set false when
     * the check fails or when no billing service resolves.
     */
    boolean billingAvailable = false;
    /**
     * Created by each startSetup; disconnect needs this same object to unbind, then nulls it.
     */
    ServiceConnection serviceConnection;

    /**
     * Created and registered with MainActivity only on the first startSetup of this instance. It
     * handles purchase results and unbinds the service on each resume.
     */
    private ActivityLifecycleListener activityResultListener;

    /**
     * Fetches all owned in-app purchases, following continuation tokens.
     * Returns null if the query fails.
     **/
    final ArrayList<NamedRequest> queryPurchases() {

        ArrayList<NamedRequest> purchases;

        try {
            purchases = new ArrayList<NamedRequest>();
            // Null asks for the first page. Each reply may carry a token for the next page, and
            // the loop ends when the token is null or empty.
            String continuationToken = null;

            do {
                logDebug("Calling getPurchases with continuation token: " + continuationToken);
                Bundle ownedItems = billingService.getPurchases(IAB_VERSION,
                        mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);

                int response = getResponseCodeFromBundle(ownedItems);
                logDebug("Owned items response: " + String.valueOf(response));
                // Any non-OK page aborts the whole query and drops pages already collected, so
                // callers get null rather than a partial list.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    logDebug("getPurchases() failed: " + response);
                    return null;
                }
                // All three parallel lists must be present, because they are read together by
                // index below.
                if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                        || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                        || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                    logError("Bundle returned from getPurchases() doesn't contain " +
                            "required fields.");
                    return null;
                }


                ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);

                // Index i of each list describes the same purchase: the SKU goes into key, the
                // purchase JSON into name and its signature into value. The loop is bounded by the
                // data list, so the other two lists must be at least that long.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    NamedRequest purchase = NamedRequest.create();
                    purchase.key = sku;
                    purchase.name = purchaseData;
                    purchase.value = signature;
                    purchases.add(purchase);

                }

                // Bundle.getString returns null when the key is absent, which ends the loop just
                // like an empty token.
                continuationToken =
                        ownedItems.getString(INAPP_CONTINUATION_TOKEN);

                logDebug("Continuation token: " + continuationToken);
            } while (!TextUtils.isEmpty(continuationToken));

        } catch (RemoteException e) {
            // A broken remote call also yields null, the same result as a non-OK response.
            logError("RemoteException in getPurchases.");
            purchases = null;
        }
        return purchases;
    }

    // Workaround to bug where sometimes response codes come as Long instead of Integer
    static int getResponseCodeFromIntent(Intent i) {
        Object response = i.getExtras().get(RESPONSE_CODE);
        // Starting from OK means an intent with no code is treated as success.
        int code = BILLING_RESPONSE_RESULT_OK;
        if (response == null) {
            logError("Intent with no response code, assuming OK (known issue)");
        } else if (response instanceof Integer) {
            code = (Integer) response;
        } else if (response instanceof Long) {
            // A Long code is narrowed to int; values inside int range keep their value.
            code = (int)((Long)response).longValue();
        } else {
            logError("Unexpected type for intent response code.");
            logError(response.getClass().getName());

            // Any other type is treated as an unrecoverable mismatch, so this throws instead of
            // returning a code.
            throw new RuntimeException("Unexpected type for intent response code: " +
                    response.getClass().getName());
        }
        return code;
    }

    // Workaround to bug where sometimes response codes come as Long instead of Integer
    static int getResponseCodeFromBundle(Bundle bundle) {
        // The decoding is the same as getResponseCodeFromIntent, but it reads straight from a
        // Bundle and logs the missing-code case at debug level.
        Object response = bundle.get(RESPONSE_CODE);
        int code = BILLING_RESPONSE_RESULT_OK;
        if (response == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
        } else if (response instanceof Integer) {
            code = (Integer) response;
        } else if (response instanceof Long) {
            code = (int)((Long)response).longValue();
        } else {
            logError("Unexpected type for bundle response code.");
            logError(response.getClass().getName());

            throw new RuntimeException("Unexpected type for bundle response code: " +
                    response.getClass().getName());
        }
        return code;
    }

    static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    static void logError(String msg) {
        // The prefix marks error lines apart from debug lines written under the same tag.
        Log.e(TAG, "In-app billing error: " + msg);
    }

    /**
     * Backs restorePurchases. On a background thread it loads owned purchases and dispatches each
     * one whose SKU matches a route not yet marked sent. It then retries the task whether or not
     * the query succeeded.
     */
    private void executeAsync(final Task task) {
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<NamedRequest> purchases = queryPurchases();

                // The route list is read at run time from whatever PurchaseManager.instance holds
                // then.
                Route[] skus = PurchaseManager.instance.routes;

                if (purchases != null) {
                    for(int i = 0; i < purchases.size(); i++) {

                        // The inner loop stops at the first matching unsent route, so each
                        // purchase is dispatched at most once per scan. Example: purchases [a, b]
                        // with routes [a (sent), b] dispatch only b.
                        for(int j = 0; j < skus.length; j++) {
                            if(!skus[j].sent && purchases.get(i).key.equals(skus[j].key)) {
                                PurchaseManager.instance.dispatch(purchases.get(i)).start();
                                break;
                            }
                        }
                    }
                }

                // This runs even when purchases is null, so the startup task moves on after a
                // failed query instead of waiting.
                task.retry();
            }
        });
    }

    @Override
    public boolean isBillingAvailable() {
        return billingAvailable;
    }

    @Override
    public void restorePurchases(final StartupTask task) {
        executeAsync(task);
    }

    /**
     * Consumes a verified purchase with the service so it can be bought again, but only for routes
     * in mode 0. With notifyTask false, no outcome is reported to the task on any path.
     */
    @Override
    public void consumePurchase(final PurchaseVerifyTask verifyTask, final boolean notifyTask) {

        final Route product = PurchaseManager.instance.findRoute(verifyTask.purchase);

        // An unknown purchase or any mode other than 0 skips the service call. With notifyTask
        // set, it goes straight to retry as if the consume had succeeded.
        if (product == null || product.mode != 0) {
            if (notifyTask) {
                verifyTask.retry();
            }

            return;
        }

        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name field holds the purchase JSON stored by queryPurchases or
                    // onActivityResult; the cast requires verifyTask.purchase to be a
                    // NamedRequest.
                    JSONObject object = new JSONObject(((NamedRequest) verifyTask.purchase).name);

                    // Reads "token" and falls back to "purchaseToken" when that key is absent; if
                    // neither key exists, optString yields an empty string.
                    String purchaseToken = object.optString("token", object.optString("purchaseToken"));

                    int response = billingService.consumePurchase(IAB_VERSION, mContext.getPackageName(), purchaseToken);

                    // A non-OK response fails the task with code 2 only when notifyTask is set;
                    // otherwise the failure is only logged.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        logError("failed to consume purchase: " + verifyTask.purchase.key);
                        if (notifyTask) {
                            verifyTask.fail(2, "Unable to consume item, Error response: " + response);
                        }
                        return;
                    }

                    logDebug("Successfully consumed in app purchase " + verifyTask.purchase.key);

                }catch (JSONException e) {
                    final String message = "JSONException while consuming purchase ";
                    GooglePlayBilling.logError(message + verifyTask.purchase.key);
                    e.printStackTrace();
                    if (notifyTask) {
                        verifyTask.fail(2, "JSONException while consuming purchase");
                    }
                    return;
                }catch (RemoteException e) {
                    String message = "RemoteException while consuming purchase ";
                    GooglePlayBilling.logError(message + verifyTask.purchase.key);
                    e.printStackTrace();
                    if (notifyTask) {
                        verifyTask.fail(2, "RemoteException while consuming purchase");
                    }
                    return;
                }


                // Reached only after a successful consume; as in the other operations, retry is
                // the success signal.
                if(notifyTask) {
                    verifyTask.retry();
                }

            }
        });


    }

    /**
     * Must run before any other operation. It sets mContext, creates serviceConnection and starts
     * binding. The init task is finished later in onServiceConnected, or right away when the
     * device has no billing service.
     */
    @Override
    public void startSetup(final StoreInitTask task) {

        // Guarded so repeated setup calls on the same instance do not register a second result
        // handler.
        if (activityResultListener == null) {
            activityResultListener = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Only results under RC_REQUEST, the code launchPurchaseFlow launches with,
                    // are handled; other activity results are ignored.
                    if (requestCode == RC_REQUEST) {

                        logDebug("request came back: " + resultCode);

                        // The task comes from PendingPurchaseTask.next and is cast to
                        // ItemPurchaseTask; with no task, the result is dropped.
                        ItemPurchaseTask activePurchaseTask = (ItemPurchaseTask) PendingPurchaseTask.next();

                        if (activePurchaseTask == null) {
                            return;
                        }

                        // Without the result intent there is no response code or purchase data to
                        // read, so the purchase fails with code 2.
                        if (data == null) {
                            activePurchaseTask.fail(2, "Bad server response");
                            return;
                        }

                        // An OK activity result still needs the billing code. 0 builds the
                        // purchase and hands it to verifyWith, 1 fails with code 1 and anything
                        // else fails with code 2.
                        if (resultCode == Activity.RESULT_OK) {
                            // check response codes
                            int responseCode = getResponseCodeFromIntent(data);
                            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                                // successfully purchased
                                String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
                                final String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
                                NamedRequest purchase = NamedRequest.create();
                                // The SKU comes from the task, not from the returned JSON. The
                                // JSON and signature are stored in the same fields queryPurchases
                                // uses, so verification sees one format.
                                String sku = activePurchaseTask.item.key;
                                purchase.key = sku;
                                purchase.name = purchaseData;
                                purchase.value = signature;
                                activePurchaseTask.verifyWith(purchase);
                                return;
                            }
                            else if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                                // User canceled
                                activePurchaseTask.fail(1, "User cancelled purchase");
                                return;
                            }
                            else {
                                   // some other error occurred
                                activePurchaseTask.fail(2, "Unknown error: " + responseCode);
                            }
                        }
                        else if (resultCode == Activity.RESULT_CANCELED) {
                            // An activity-level cancel is reported the same way as a billing-level
                            // cancel, with code 1.
                            activePurchaseTask.fail(1, "User cancelled purchase");
                            return;
                        }
                        else {

                            activePurchaseTask.fail(2, "Unknown error resultCode: " + resultCode);
                            return;
                        }
                    }
                }

                @Override
                public void onResume(Activity activity) {
                    // Each resume of the activity unbinds the service and clears billingService
                    // and serviceConnection.
                    disconnect();
                }
            };
            MainActivity.instance.addListener(activityResultListener);
        }

        // The application context is used rather than the activity, so the binding is not tied to
        // one activity's lifetime.
        mContext = MainActivity.instance.getApplicationContext();

        final String packageName = mContext.getPackageName();

        // A fresh connection is created on every setup; onServiceConnected is where the init task
        // is published in the bound case.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the binder is dropped on an unexpected disconnect; billingAvailable keeps
                // its last value.
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                // The raw binder is wrapped in the service interface before any call is made on
                // it.
                billingService = InAppBillingServiceStub.asInterface(service);
                try {
                    logDebug("Checking for in-app billing 3 support.");

                    // check for in-app billing v3 support
                    int response = billingService.isBillingSupported(IAB_VERSION, packageName, ITEM_TYPE_INAPP);
                    // A non-OK answer to the version 3 "inapp" check marks billing unavailable,
                    // but the task is still published so setup completes.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        logDebug("In-app billing version 3 NOT AVAILABLE");
                        billingAvailable = false;
                        if (Task.isActive(task)) {
                            task.publish();
                        }
                        return;
                    }

                    // Success! In-app Billing is available.
                    logDebug("In-app billing version 3 supported");
                    billingAvailable = true;
                    // Task.isActive is checked before each publish, so a task that is no longer
                    // active is left alone.
                    if (Task.isActive(task)) {
                        task.publish();
                    }

                    return;

                }
                catch (RemoteException e) {
                    logDebug("An error occurred while connecting to In-app billing.");
                    e.printStackTrace();

                }

                // Reached only after a RemoteException. billingAvailable keeps whatever value it
                // had before, and the task is published like in the other outcomes.
                if (Task.isActive(task)) {
                    task.publish();
                }
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // setPackage limits the bind to the com.android.vending package.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent,0);
        // Binds only when some service resolves the intent; the init task is then finished
        // asynchronously in onServiceConnected.
        if(!services.isEmpty()) {
            mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            logDebug("In-app billing NOT AVAILABLE on device.");
            billingAvailable = false;
            if (Task.isActive(task)) {
                // With no billing service, the task's store becomes both PurchaseManager.instance
                // and task.entry, and the task is retried rather than published.
                task.entry = PurchaseManager.instance = task.store;
                task.retry();
            }
        }
    }


    /**
     * Asks the service for a buy intent for the task's SKU and launches it from MainActivity under
     * RC_REQUEST; the outcome arrives later in onActivityResult. Any failure before the launch
     * fails the task with code 2 on the calling thread.
     */
    @Override
    public void launchPurchaseFlow(final ItemPurchaseTask task) {
        final String sku = task.item.key;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = billingService.getBuyIntent(IAB_VERSION,
                    mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "devpayload");
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // 0 is the same value as BILLING_RESPONSE_RESULT_OK.
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                logDebug("Launching buy intent for " + sku + ". Request code: " + RC_REQUEST);

                // Passes an empty fill-in intent and zero flags; RC_REQUEST is what ties the
                // returned result to the listener.
                MainActivity.instance.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        RC_REQUEST, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            } else if(response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {

                // An already-owned item gets the same failure as any other error code; it is not
                // restored or consumed here.
                logError("Unable to buy item, Error response: " + response);
                task.fail(2, "Unable to buy item, Error response: " + response);
            }else{

                logError("Unable to buy item, Error response: " + response);
                task.fail(2, "Unable to buy item, Error response: " + response);
            }


        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            task.fail(2, "Failed to send intent.");

        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            task.fail(2, "Remote exception while starting purchase flow");
        }
    }

    /**
     * Looks up title, description and price for the given routes on a background thread. It writes
     * them in place into each matching route's host, path and token fields, then calls retry.
     */
    @Override
    public void querySkuDetails(final BatchPurchaseTask task, final Route[] products) {

        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    ArrayList<String> skuList = new ArrayList<String> ();
                    for(int i = 0; i < products.length; i++) {
                        skuList.add(products[i].key);
                    }
                    Bundle querySkus = new Bundle();

                    // Example: routes with keys a and b send ITEM_ID_LIST [a, b].
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                    Bundle skuDetails = billingService.getSkuDetails(IAB_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);

                    // The response code is checked only when the details list is missing; a bundle
                    // that contains the list is taken as success whatever its code.
                    if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                        int response = getResponseCodeFromBundle(skuDetails);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            logDebug("getSkuDetails() failed: " + response);
                            task.fail(2, "getSkuDetails() failed: " + response);
                        }
                        else {
                            logError("getSkuDetails() returned a bundle with neither an error nor a detail list.");
                            task.fail(2, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                        }
                        return;
                    }
                    ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                    logDebug("getSkuDetails size " + detailsList.size());

                    // Exactly one detail entry per queried SKU is required, and the check runs
                    // before any route is written. Example: three routes queried but two details
                    // returned fails with code 2 and leaves every route unchanged.
                    if(detailsList.size() != skuList.size()) {
                        logError("getSkuDetails() did not return as many products as were queried.");
                        task.fail(2, "getSkuDetails() did not return as many products as were queried.");

                        return;

                    }

                    // Right now, detailsList is a list of JSON strings. Deserialize them into a list of
                    // JSONObjects, then update the product data.
                    for (String thisResponse : detailsList) {
                        JSONObject object = new JSONObject(thisResponse);
                        // Entries are matched to routes by productId, not by position, so the
                        // service may return them in any order.
                        String sku = object.optString("productId");

                        for(int i = 0; i < products.length; i++) {
                            Route product = products[i];
                            // Every route whose key equals the product id is updated.
                            if(product.key.equals(sku)) {
                                products[i].host = object.optString("title");
                                products[i].path = object.optString("description");
                                products[i].token = object.optString("price");
                            }
                        }

                    }

                    // retry signals success once every detail entry has been applied.
                    task.retry();
                }
                catch (RemoteException e) {
                    logDebug("An error occurred in GetProducts.");
                    e.printStackTrace();
                    // A broken remote call fails with code 2 before any route is written.
                    task.fail(2, "The connection to the remote service broke for some reason.");
                }
                catch (JSONException e) {
                    // A JSON error can leave routes partly updated, since entries before the bad
                    // one were already written.
                    logDebug("A JSON error occurred in GetProducts.");
                    e.printStackTrace();
                    task.fail(2, "Unable to parse the JSON returned from GooglePlay");
                }
            }
        });

    }

    /**
     * Unbinds only while a connection exists and then nulls it, so repeated calls do nothing after
     * the first.
     */
    public void disconnect() {

        if (serviceConnection != null) {
            logDebug("Unbinding from service.");
            // The fields are cleared even when mContext is null, in which case no unbind takes
            // place.
            if(mContext != null) {
                mContext.unbindService(serviceConnection);
            }
            serviceConnection = null;
            billingService = null;
        }

    }


}
