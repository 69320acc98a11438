/*
 * Each call after setup goes through the one bound service kept in shared fields, so startSetup
 * must report RESPONSE_OK before queryInventoryAsync, launchPurchaseFlow or consumeAsync run.
 * Inventory and consume calls each start a fresh thread and post their callback through
 * mainHandler. A purchase stores its request code and callback until the activity passes its
 * result to handleActivityResult. Results travel as BillingResult codes: store codes pass through
 * unchanged, while the negative codes mark failures found on this side, thrown as IabException
 * inside inventory queries. dispose unbinds and drops any pending purchase callback.
 */
package ru.quadaro.likeme.helper.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3, one-time "inapp" products) over the store's IInAppBillingService. Setup
 * binds the service; queries and consumption run off the main thread and answer on it; a purchase
 * runs the store's buy screen and ends in handleActivityResult. Every purchase the store reports
 * must carry a valid signature under the app's licence key, or it is not accepted.
 */
public class ActivityResultHandler {

    /**
     * Codes 0 and 3 are the store's own response values; the negative codes below are produced
     * here and do not overlap them.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;
    public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryCallback {
        void onInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedCallback {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedCallback {
        void onPurchaseVerified(Purchase purchase, BillingResult result);
    }

    /**
     * The application context is kept so the service binding does not hold on to an activity that
     * may be destroyed.
     */
    private final Context context;
    private final String base64PublicKey;
    /**
     * Worker threads post their results here, so each inventory and consume callback runs on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the connection comes up and cleared on disconnect or dispose; every later call
     * reads it directly.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Together with purchaseCallback, this marks the one purchase flow that handleActivityResult
     * will accept; a second launch replaces the first.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedCallback purchaseCallback;

    public ActivityResultHandler(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null stub reports code 3 rather than success.
                int response = RESPONSE_BILLING_UNAVAILABLE;
                try {
                    if (service != null) response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
                } catch (RemoteException e) {
                    response = ERROR_REMOTE_EXCEPTION;
                }
                // Only code 0 counts as success; codes 3 and -1001 both arrive with the same
                // not-available message.
                listener.onSetupFinished(new BillingResult(response, response == RESPONSE_OK ? "Setup successful." : "In-app billing is not available."));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When the bind is refused, the listener is answered at once on the caller's thread and no
        // connection is kept, so dispose has nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "The billing service is not on this device."));
        }
    }

    public void dispose() {
        // Clearing purchaseCallback means a buy result that arrives after dispose is not claimed
        // by handleActivityResult.
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        purchaseCallback = null;
    }

    public void queryInventoryAsync(InventoryCallback callback) {
        queryInventoryAsync(false, null, callback);
    }

    /**
     * Owned purchases, plus the store listings of the owned SKUs and moreSkus when
     * querySkuDetails is set.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(RESPONSE_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    // On failure the inventory stays null, so the callback gets either a full
                    // inventory with code 0 or null with the error code.
                    result = e.getResult();
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            int response = queryPurchases(inventory);
            if (response != RESPONSE_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
            if (querySkuDetails) {
                response = querySkuDetails(inventory, moreSkus);
                if (response != RESPONSE_OK) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            }
        } catch (RemoteException e) {
            throw new IabException(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        // Pages through owned purchases: each call passes the token from the previous page, and
        // the loop ends when no token comes back, so null and "" both mean the last page.
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            // A non-OK page stops at once, and purchases added from earlier pages are lost along
            // with the inventory.
            if (response != RESPONSE_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null) return ERROR_BAD_RESPONSE;
            // Entries are matched by index, so the data and signature lists are read as parallel
            // lists.
            for (int i = 0; i < dataList.size(); i++) {
                // A bad signature skips only that purchase and the loop goes on. For example, with
                // three purchases where the second fails, two are added, but the method returns
                // -1003, queryInventory turns that into an IabException, and the caller gets no
                // inventory.
                if (verify(dataList.get(i), signatureList.get(i))) inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                else verificationFailed = true;
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? ERROR_VERIFICATION_FAILED : RESPONSE_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs come first and moreSkus are appended without duplicates, e.g. owned [a] and
        // moreSkus [a, b] query [a, b].
        ArrayList<String> skus = new ArrayList<>(inventory.getOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
        }
        // With nothing to ask about, the store is not called and the inventory keeps only its
        // purchases.
        if (skus.isEmpty()) return RESPONSE_OK;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query);
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) {
            int response = details.getInt("RESPONSE_CODE");
            // A missing list with an OK code still counts as a failure and is reported as -1002.
            return response != RESPONSE_OK ? response : ERROR_BAD_RESPONSE;
        }
        for (String json : detailsList) inventory.addSkuDetails(new SkuDetails(json));
        return RESPONSE_OK;
    }

    /**
     * Opens the store's buy screen for sku; its answer comes back through the activity's
     * onActivityResult under requestCode into handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedCallback callback, String payload) {
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload);
            int response = buy.getInt("RESPONSE_CODE");
            // A refused buy intent is answered at once and leaves any stored flow untouched.
            if (response != RESPONSE_OK) {
                callback.onPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the intent starts, so the result that arrives later through the
            // activity can be matched to it.
            purchaseRequestCode = requestCode;
            purchaseCallback = callback;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so a later result with the same request code is not taken for this failed
            // launch.
            purchaseCallback = null;
            callback.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send the buy intent."), null);
        } catch (RemoteException e) {
            callback.onPurchaseFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting the purchase flow."), null);
        }
    }

    /**
     * True when the result belongs to the purchase flow started here; the purchase is accepted
     * only with the store's OK and a signature that verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no flow pending, return false and are left for
        // the activity's own handling.
        if (requestCode != purchaseRequestCode || purchaseCallback == null) return false;
        PurchaseFinishedCallback callback = purchaseCallback;
        // Cleared before the callback runs, so each flow is answered once even if the same result
        // is delivered again.
        purchaseCallback = null;
        // A missing RESPONSE_CODE extra counts as OK, while a null intent becomes -1002; with
        // RESULT_OK and no intent, this yields "Problem purchasing item" with code -1002.
        int response = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        BillingResult result;
        Purchase purchase = null;
        // The activity result is checked before the store code, so a cancelled screen reports
        // -1005 whatever the intent holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(ERROR_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != RESPONSE_OK) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Unverified data is never parsed, so a purchase object exists only for a signature
            // that checks out.
            if (!verify(json, signature)) {
                result = new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(json, signature);
                    result = new BillingResult(RESPONSE_OK, "Success.");
                } catch (JSONException e) {
                    result = new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        callback.onPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // The purchase token names what to consume, and the callback receives the same
                    // Purchase object together with the result.
                    response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = ERROR_REMOTE_EXCEPTION;
                }
                final BillingResult result = new BillingResult(response, response == RESPONSE_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPurchaseVerified(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * The store signs purchase data with SHA1withRSA; the app's licence key (base64 X.509) checks
     * it. Anything that is not a valid key or signature fails.
     */
    private boolean verify(String data, String signature) {
        try {
            // The key is decoded and built again on every call; a key that does not parse throws
            // into the catch, so every purchase fails verification.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed bytes are the UTF-8 form of the JSON exactly as the store sent it, so the
            // data must not be reformatted before it is checked.
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
