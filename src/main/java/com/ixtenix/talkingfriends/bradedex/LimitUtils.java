package com.ixtenix.talkingfriends.bradedex;

import android.app.Activity;

// SKELETON: the anti-addiction issue fills in the bodies; these signatures are what Main calls.
public class LimitUtils {
    private static final LimitUtils INSTANCE = new LimitUtils();

    public static LimitUtils getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String key) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isShowIDCardView() {
        return false;
    }

    public void showIDCardView() {
    }
}
