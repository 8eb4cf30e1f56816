/*
 * Events an adapter reports for one ad, from loading through showing, impression, click and close,
 * to the reward of a rewarded ad; load and show failures carry their error.
 */
package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.adapter.errors.AdShowError;

/**
 * Life-cycle events of one ad, from the adapter to the mediation.
 */
public interface AdProviderProxyCallback {
    void adLoaded();

    void adLoadFailed(AdRequestError error);

    void adShown();

    void adShowFailed(AdShowError error);

    void adImpression();

    void adClicked();

    void adClosed();

    void adRewarded();
}
