/*
 * Stand-in for the framework's IAP pack catalogue: the amount of each pack/offer per currency from the
 * "iap" part of the local config ({"<id>": {"snack": 20}}), and the store prices once products are loaded.
 */
package com.ixtenix.talkingfriends.iap;

import com.ixtenix.felis.billing.api.StoreInAppProduct;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.MainProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IapPackManager {
    private volatile JSONObject packs;
    private final Map<String, String> prices = new HashMap<>();

    public IapPackManager(MainProxy main) {
    }

    public void setup() {
        JSONObject raw = ConfigCompat.getRawData();
        JSONObject iap = raw == null ? null : raw.optJSONObject("iap");
        if (iap != null) {
            packs = iap;
        } else {
            Logger.debug("IapPackManager", "no iap config yet");
        }
    }

    public boolean isReady() {
        return packs != null;
    }

    public Integer getAmount(String id, String currency) {
        JSONObject pack = packs == null ? null : packs.optJSONObject(id);
        if (pack == null || !pack.has(currency)) {
            return null;
        }
        return pack.optInt(currency);
    }

    public synchronized void setPrices(List<? extends StoreInAppProduct> products) {
        for (StoreInAppProduct product : products) {
            prices.put(product.getId(), product.getPrice());
        }
    }

    public synchronized String getPrice(String productId) {
        return prices.get(productId);
    }
}
