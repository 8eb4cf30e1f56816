/*
 * The three ad formats an adapter factory can serve, used to match factories to requests.
 */
package com.ixtenix.inventory.api.core;

public enum AdTypes {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
