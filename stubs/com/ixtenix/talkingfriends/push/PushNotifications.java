/* Stand-in for the framework's push registration (no push server): whether the user subscribed, kept in prefs "push". */
package com.ixtenix.talkingfriends.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixtenix.funnetworks.push.PushHandler;

public class PushNotifications {
    private final SharedPreferences prefs;

    public PushNotifications(Context context) {
        prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public void setRegistered(boolean registered) {
        prefs.edit().putBoolean("registered", registered).apply();
        PushHandler.notifyRegistrationChanged(registered);
    }

    public void reRegister() {
        Log.d("PushNotifications", "re-register, registered=" + prefs.getBoolean("registered", false));
    }
}
