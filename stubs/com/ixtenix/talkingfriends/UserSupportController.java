/* Stand-in for the framework's user-support (customer service) controller: shows a reply waiting for the user, kept in prefs "support". */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class UserSupportController {
    private final Activity activity;

    public UserSupportController(Activity activity) {
        this.activity = activity;
    }

    public void showMessageIfPending() {
        SharedPreferences prefs = activity.getSharedPreferences("support", Context.MODE_PRIVATE);
        String message = prefs.getString("pendingMessage", null);
        if (message == null) {
            return;
        }
        prefs.edit().remove("pendingMessage").apply();
        new AlertDialog.Builder(activity).setTitle("Support").setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
