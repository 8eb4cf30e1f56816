/* Stand-in for the maker's core library: analytics events are written to the log. */
package com.ixtenix.felis.core;

import android.util.Log;

public class FelisCore {
    private static final Analytics analytics = new Analytics();

    public static class Analytics {
        public void logEvent(Object event) {
            Log.i("FelisAnalytics", String.valueOf(event));
        }
    }

    public static Analytics getAnalytics() {
        return analytics;
    }
}
