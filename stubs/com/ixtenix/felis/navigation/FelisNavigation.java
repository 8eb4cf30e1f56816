/* Stand-in for the maker's screen navigation: screens are views stacked in the host view; back pops the top one. */
package com.ixtenix.felis.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class FelisNavigation {
    private static final Map<Activity, FelisNavigation> instances = new WeakHashMap<>();
    private ViewGroup host;

    public static synchronized FelisNavigation getInstance(Activity activity) {
        FelisNavigation navigation = instances.get(activity);
        if (navigation == null) {
            navigation = new FelisNavigation();
            instances.put(activity, navigation);
        }
        return navigation;
    }

    public void setupView(ViewGroup host) {
        this.host = host;
    }

    public boolean popBackStack() {
        if (host == null || host.getChildCount() == 0) {
            return false;
        }
        host.removeViewAt(host.getChildCount() - 1);
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("felisNavigationDepth", host == null ? 0 : host.getChildCount());
    }
}
