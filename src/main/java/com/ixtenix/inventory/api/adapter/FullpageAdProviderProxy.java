/*
 * Full-page ads show over an activity instead of returning a view.
 */
package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

/**
 * A full-page adapter (interstitial or rewarded video): show puts the ad over the activity.
 */
public interface FullpageAdProviderProxy extends AdProviderProxy {
    void show(Activity activity);
}
