/* Stand-in for the maker's ad analytics library: the ad kinds events are logged for. */
package com.bradedex.events;

public enum BradedexAdType {
    NATIVEBANNER("nativeBanner"),
    ADJUSTABLEBANNER("adjustableBanner"),
    INTERSTITIALVIDEO("interstitialVideo"),
    NATIVEINTERSTITIAL("nativeInterstitial");

    private final String name;

    BradedexAdType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
