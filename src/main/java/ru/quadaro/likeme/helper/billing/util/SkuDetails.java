/*
 * Parses one store product listing from its JSON into final fields that the getters return. Each
 * field is read with the JSON library's opt lookups, so a missing key gives an empty string or
 * zero instead of an exception; only malformed JSON throws.
 */
package ru.quadaro.likeme.helper.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing in the store (one DETAILS_LIST entry); the price is already formatted for
 * the user's locale.
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        // Price in millionths of the currency unit, for example 990000 for 0.99; it is 0 when the
        // key is absent.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    public long getPriceAmountMicros() { return priceAmountMicros; }

    public String getPriceCurrencyCode() { return priceCurrencyCode; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }
}
