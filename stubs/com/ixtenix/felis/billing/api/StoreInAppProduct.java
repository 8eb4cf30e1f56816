/* Stand-in for the maker's billing API: a product as the store answers it, with its price and purchase (null = unpaid). */
package com.ixtenix.felis.billing.api;

public class StoreInAppProduct extends InAppProduct {
    private final String price;
    private final Purchase purchase;

    public StoreInAppProduct(String id, String price, Purchase purchase) {
        super(id);
        this.price = price;
        this.purchase = purchase;
    }

    public String getPrice() {
        return price;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public String toString() {
        return getId() + " " + price + " " + purchase;
    }
}
