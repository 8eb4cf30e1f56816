/*
 * Adds the banner's own steps: show returns the view to insert, and getBannerSize tells how the
 * container should size it.
 */
package com.ixtenix.inventory.api.adapter;

import android.content.Context;
import android.view.View;

import com.ixtenix.inventory.api.core.BannerAdSizes;

/**
 * A banner adapter: show returns the view to put in the banner container.
 */
public interface BannerAdProviderProxy extends AdProviderProxy {
    View show();

    BannerAdSizes getBannerSize(Context context);
}
