/* Stand-in for the maker's billing helper: maps ids to products and reads a store answer. */
package com.ixtenix.util;

import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.api.Purchase;
import com.ixtenix.felis.billing.api.PurchaseUpdate;

public class FelisBillingPurchaseHelper {
    public static InAppProduct mapToInAppProduct(String productId) {
        return new InAppProduct(productId);
    }

    public static boolean isPurchaseSuccessful(PurchaseUpdate update) {
        Purchase purchase = update.getProduct().getPurchase();
        return purchase != null && purchase.getState() == Purchase.PurchaseState.Purchased;
    }

    public static boolean isPurchaseFailed(PurchaseUpdate update) {
        Purchase purchase = update.getProduct().getPurchase();
        return purchase != null && purchase.getState() == Purchase.PurchaseState.Failed;
    }
}
