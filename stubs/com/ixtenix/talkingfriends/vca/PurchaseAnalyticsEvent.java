/* Stand-in for the framework's purchase analytics events (in-app purchase, rewarded clip, offer wall), logged through FelisCore. */
package com.ixtenix.talkingfriends.vca;

public class PurchaseAnalyticsEvent {
    private final String type;
    private final String productId;
    private final Long amount;
    private final Long newBalance;

    protected PurchaseAnalyticsEvent(String type, String productId, Long amount, Long newBalance) {
        this.type = type;
        this.productId = productId;
        this.amount = amount;
        this.newBalance = newBalance;
    }

    @Override
    public String toString() {
        return "PurchaseAnalyticsEvent." + type + "(" + productId + ", amount=" + amount + ", balance=" + newBalance + ")";
    }

    public static class Iap extends PurchaseAnalyticsEvent {
        public Iap(Object source, String productId, Long amount, Long newBalance) {
            super("Iap", productId, amount, newBalance);
        }
    }

    public static class Clips extends PurchaseAnalyticsEvent {
        public Clips(Object source, String offerId, Long amount, Long newBalance) {
            super("Clips", offerId, amount, newBalance);
        }
    }

    public static class OffersInt extends PurchaseAnalyticsEvent {
        public OffersInt(Object source, String offerId, Long amount, Long newBalance) {
            super("OffersInt", offerId, amount, newBalance);
        }
    }
}
