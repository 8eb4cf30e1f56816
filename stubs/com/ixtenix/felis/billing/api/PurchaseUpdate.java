/* Stand-in for the maker's billing API: the store's answer to a purchase. */
package com.ixtenix.felis.billing.api;

public class PurchaseUpdate {
    private final StoreInAppProduct product;

    public PurchaseUpdate(StoreInAppProduct product) {
        this.product = product;
    }

    public StoreInAppProduct getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "PurchaseUpdate " + product;
    }
}
