/* Stand-in for the maker's billing API: a purchase of a product and its state. */
package com.ixtenix.felis.billing.api;

public class Purchase {
    public enum PurchaseState {
        Purchased, Failed
    }

    private final PurchaseState state;
    private final boolean confirmed;

    public Purchase(PurchaseState state, boolean confirmed) {
        this.state = state;
        this.confirmed = confirmed;
    }

    public PurchaseState getState() {
        return state;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String toString() {
        return state + (confirmed ? " confirmed" : "");
    }
}
