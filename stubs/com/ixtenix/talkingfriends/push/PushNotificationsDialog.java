/* Stand-in for the framework's push subscription request (dialog -1): asked from the second app start on; the answer goes to PushNotifications. */
package com.ixtenix.talkingfriends.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class PushNotificationsDialog {
    private final SharedPreferences prefs;
    private final PushNotifications pushNotifications;

    public PushNotificationsDialog(Context context, PushNotifications pushNotifications) {
        prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        this.pushNotifications = pushNotifications;
    }

    public void countAppStarts() {
        prefs.edit().putInt("appStarts", prefs.getInt("appStarts", 0) + 1).apply();
    }

    /** Null on the first app start. */
    public AlertDialog open(Activity activity) {
        if (prefs.getInt("appStarts", 0) < 2) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Get a notification when new snacks are waiting?")
                .setPositiveButton("Yes", (d, w) -> pushNotifications.setRegistered(true))
                .setNegativeButton("No", (d, w) -> pushNotifications.setRegistered(false))
                .show();
    }
}
