package ru.quadaro.likeme.helper.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one inventory query found: the user's owned purchases and the store listings of the
 * products asked about, each by SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }

    public Purchase getPurchase(String sku) { return purchaseMap.get(sku); }

    public boolean hasPurchase(String sku) { return purchaseMap.containsKey(sku); }

    /** The SKUs that have store listings; getSkuList is the same list. */
    public List<String> getAllSkus() { return new ArrayList<>(skuMap.keySet()); }

    public List<String> getSkuList() { return getAllSkus(); }

    List<String> getOwnedSkus() { return new ArrayList<>(purchaseMap.keySet()); }

    void addSkuDetails(SkuDetails details) { skuMap.put(details.getSku(), details); }

    void addPurchase(Purchase purchase) { purchaseMap.put(purchase.getSku(), purchase); }
}
