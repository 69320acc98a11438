package ru.quadaro.likeme.helper.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the store reports it: its INAPP_PURCHASE_DATA JSON and the store's
 * signature of that JSON.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final int purchaseState;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.purchaseState = o.optInt("purchaseState", -1);
        this.token = o.optString("purchaseToken");
    }

    /** State 0 is purchased; 1 is cancelled, 2 refunded. */
    public boolean isPurchased() { return purchaseState == 0; }

    public String getOrderId() { return orderId; }

    public String getSku() { return sku; }

    public String getToken() { return token; }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
