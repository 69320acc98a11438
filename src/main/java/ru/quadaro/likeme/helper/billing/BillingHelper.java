/*
 * Gives the app one shared billing entry point. `setup` waits 700 ms, binds the store app's
 * billing service and creates an `ActivityResultHandler` with the app's license key. It then
 * reports that handler's setup result through `BillingCallback`. Inventory queries, purchases and
 * consumption all go to that handler, so `setup` must have created it first; until then the field
 * is null. `dispose` releases the handler and unbinds, while the service connection only tracks
 * the bound `IInAppBillingService` interface.
 */
package ru.quadaro.likeme.helper.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import com.android.vending.billing.IInAppBillingService;
import ru.quadaro.domain.modules.firestore.billing.model.PointsForSale;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.helper.ResourceHelper;
import ru.quadaro.likeme.helper.billing.util.ActivityResultHandler;
import ru.quadaro.likeme.helper.billing.util.BillingResult;
import ru.quadaro.likeme.helper.billing.util.Purchase;

public class BillingHelper {

    /**
     * Keeps `billingService` in step with the binding: it is set on connect and cleared on
     * disconnect, so it is null before connection and after the service goes away.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    private ActivityResultHandler billingHelper;
    private IInAppBillingService billingService;

    public static final String SKU_OFF_AD = ResourceHelper.StringResolver.getString(R.string.sku_off_ad);

    public static BillingHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the single instance on the first `getInstance` call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final BillingHelper instance = new BillingHelper();
    }

    public interface BillingCallback {
        void onBillingReady();
        void onBillingFailed();
    }

    public void bind(Activity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // An implicit service intent must name a package before `bindService` accepts it.
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Activity activity) {
        if (serviceConnection != null) {
            // `unbindService` throws `IllegalArgumentException` when this connection is not bound,
            // for example on a second unbind or an unbind before bind; that case is only logged.
            try {
                activity.unbindService(serviceConnection);
            } catch (IllegalArgumentException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public void dispose(Activity activity) {
        // Clearing the handler means every delegating method below fails until `setup` runs again.
        if (billingHelper != null) billingHelper.dispose();
        billingHelper = null;
        unbind(activity);
    }

    public void queryInventory(ActivityResultHandler.InventoryCallback callback) {
        billingHelper.queryInventoryAsync(callback);
    }

    public void queryInventoryForSku(String sku, ActivityResultHandler.InventoryCallback callback) {
        final List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(sku);
        // Same query as `queryInventoryForSkus`, with a one-element list.
        billingHelper.queryInventoryAsync(true, additionalSkuList, callback);
    }

    public void queryInventoryForSkus(List<PointsForSale> skuList, ActivityResultHandler.InventoryCallback callback) {
        final List<String> additionalSkuList = new ArrayList<>();
        // Each offer contributes its SKU in order; duplicates pass through, and an empty list
        // still runs the query with no extra SKUs.
        for (PointsForSale points : skuList) {
            additionalSkuList.add(points.getSku());
        }
        billingHelper.queryInventoryAsync(true, additionalSkuList, callback);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String transactionId, ActivityResultHandler.PurchaseFinishedCallback callback) {
        // 10001 is the request code that the purchase result comes back with.
        billingHelper.launchPurchaseFlow(activity, sku, 10001, callback, transactionId);
    }

    public void setup(final Activity host, final BillingCallback callback) {

        // `new Handler()` uses the calling thread's `Looper`, so `setup` needs a thread that has
        // one; the delayed task runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                bind(host);

                // Each `setup` call replaces any previous handler without disposing it.
                billingHelper = new ActivityResultHandler(host, host.getString(R.string.billing_api_license_key));

                billingHelper.startSetup(new ActivityResultHandler.SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {

                        // Exactly one of the two callbacks fires for each setup result.
                        if (result.isFailure()) {
                            callback.onBillingFailed();
                            return;
                        }

                        callback.onBillingReady();
                    }
                });
            }
        }, 700);
    }

    public void consumeAsync(Purchase purchase, ActivityResultHandler.ConsumeFinishedCallback callback) {
        billingHelper.consumeAsync(purchase, callback);
    }

    /**
     * Returns null before `setup`'s delayed task has run and after `dispose`.
     */
    public ActivityResultHandler getHelper() {
        return billingHelper;
    }
}
