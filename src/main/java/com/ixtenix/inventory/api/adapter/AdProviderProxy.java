/*
 * Contract for one ad adapter: setup with the activity, load with results reported to the
 * callback, and clean to release it.
 */
package com.ixtenix.inventory.api.adapter;

import android.app.Activity;

/**
 * One ad adapter: setup once, then load (results go to the callback), then show.
 */
public interface AdProviderProxy {
    void setup(Activity activity);

    void load(Activity activity, AdProviderProxyCallback callback);

    void clean();
}
