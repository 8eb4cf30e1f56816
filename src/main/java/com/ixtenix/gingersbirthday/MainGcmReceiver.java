/*
 * Turns a push broadcast into a reward on the Main it was built with. A reminder push first saves
 * a received flag and its time to the "prefs" file and then asks Main to check the snack reminder.
 * Any other push goes straight to Main's push handler.
 */
package com.ixtenix.gingersbirthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;

/**
 * Gets the app's "<package>.PUSH" broadcast while Main is resumed. A daily reminder (extra "reminder")
 * is stored as got and rewarded through the snack reminder check; any other push rewards the push pack.
 */
public class MainGcmReceiver extends BroadcastReceiver {

    private final Main main;

    public MainGcmReceiver(Main main) {
        this.main = main;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("push received " + intent.getExtras());
        if (intent.getBooleanExtra("reminder", false)) {
            // apply() writes to disk later, but it updates the in-memory values at once, so reads
            // of these keys that follow already see them.
            SharedPreferences.Editor e = main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            e.putBoolean("gotBrushNotification", true);
            e.putLong("gotBrushNotificationTS", System.currentTimeMillis());
            e.apply();
            main.checkAndRewardSnackReminder();
        } else {
            main.onPushNotification();
        }
    }
}
