/*
 * Stand-in for the maker's billing client and the app store behind it. The store's catalogue is the local file
 * assets/config/store.json ({"<id>": {"price": "...", "consumable": true}}). A purchase opens the store's screen
 * (StoreScreenActivity) over the game and is answered when that screen closes: unpaid, unless a test's own
 * markBought(id) has made the store hold a purchase of that product.
 */
package com.ixtenix.felis.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.api.Purchase;
import com.ixtenix.felis.billing.api.PurchaseUpdate;
import com.ixtenix.felis.billing.api.StoreInAppProduct;
import com.ixtenix.funnetworks.util.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FelisBilling {
    public interface ProductsCallback {
        void onProductsLoaded(List<StoreInAppProduct> products);
    }

    public interface PurchaseCallback {
        void onPurchaseUpdate(PurchaseUpdate update);
    }

    private static final Set<String> bought = new CopyOnWriteArraySet<>();
    private static final Set<String> confirmed = new CopyOnWriteArraySet<>();
    private static Runnable pendingAnswer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONObject catalogue;

    public FelisBilling(Context context) {
        try (InputStream in = context.getAssets().open("config/store.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error("store not reachable: " + e);
        }
    }

    /** Tests only: the store now holds a purchase of this product. */
    public static void markBought(String productId) {
        bought.add(productId);
    }

    /** Tests only: the store forgets all purchases. */
    public static void reset() {
        bought.clear();
        confirmed.clear();
        pendingAnswer = null;
    }

    public boolean isAvailable() {
        return catalogue != null;
    }

    /** Answered on the main thread with the store's purchases as they are when the answer comes. */
    public void queryProducts(List<InAppProduct> products, ProductsCallback callback) {
        handler.post(() -> {
            List<StoreInAppProduct> result = new ArrayList<>();
            for (InAppProduct product : products) {
                JSONObject entry = entry(product.getId());
                if (entry != null) {
                    Purchase purchase = bought.contains(product.getId())
                            ? new Purchase(Purchase.PurchaseState.Purchased, confirmed.contains(product.getId())) : null;
                    result.add(new StoreInAppProduct(product.getId(), entry.optString("price"), purchase));
                }
            }
            callback.onProductsLoaded(result);
        });
    }

    public void purchase(Activity activity, String productId, PurchaseCallback callback) {
        JSONObject entry = entry(productId);
        String price = entry == null ? "" : entry.optString("price");
        pendingAnswer = () -> {
            Purchase.PurchaseState state = entry != null && bought.contains(productId)
                    ? Purchase.PurchaseState.Purchased : Purchase.PurchaseState.Failed;
            callback.onPurchaseUpdate(new PurchaseUpdate(new StoreInAppProduct(productId, price, new Purchase(state, false))));
        };
        activity.startActivity(new Intent(activity, StoreScreenActivity.class)
                .putExtra(StoreScreenActivity.EXTRA_PRODUCT, productId).putExtra(StoreScreenActivity.EXTRA_PRICE, price));
    }

    /** The store's screen has closed: the purchase it showed is answered. */
    static void storeScreenClosed() {
        Runnable answer = pendingAnswer;
        pendingAnswer = null;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    /** After the app has rewarded a purchase: a consumable one is used up, any other stays bought and confirmed. */
    public void confirm(String productId) {
        JSONObject entry = entry(productId);
        if (entry == null || !bought.contains(productId)) {
            return;
        }
        if (entry.optBoolean("consumable")) {
            bought.remove(productId);
        } else {
            confirmed.add(productId);
        }
    }

    private JSONObject entry(String productId) {
        return catalogue == null ? null : catalogue.optJSONObject(productId);
    }
}
