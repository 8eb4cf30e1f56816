/* Stand-in for the maker's billing API: a product the app asks the store about. */
package com.ixtenix.felis.billing.api;

public class InAppProduct {
    private final String id;

    public InAppProduct(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
