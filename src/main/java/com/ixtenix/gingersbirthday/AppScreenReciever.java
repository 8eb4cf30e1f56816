/*
 * Keeps one flag that any thread may read. It starts true, and each screen broadcast sets it:
 * false for screen-off and true for anything else.
 */
package com.ixtenix.gingersbirthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records whether the screen is on (SCREEN_ON / USER_PRESENT) or off (SCREEN_OFF).
 */
public class AppScreenReciever extends BroadcastReceiver {

    public static volatile boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
    }
}
