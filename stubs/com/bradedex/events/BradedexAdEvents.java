/* Stand-in for the maker's ad analytics library: ad life-cycle events, logged. */
package com.bradedex.events;

import android.util.Log;

public class BradedexAdEvents {
    private static final String TAG = "BradedexAdEvents";
    private final String platform;
    private final String adType;

    public BradedexAdEvents(String platform, String adType) {
        this.platform = platform;
        this.adType = adType;
    }

    private void log(String event) {
        Log.i(TAG, platform + " " + adType + " " + event);
    }

    public void adRequest() {
        log("request");
    }

    public void adLoadSuccess() {
        log("loadSuccess");
    }

    public void adShowSuccess() {
        log("showSuccess");
    }

    public void adClicked() {
        log("clicked");
    }
}
