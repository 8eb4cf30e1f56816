/* Stand-in for the maker's no-network notice: while bound, tells the user when the network is lost. */
package com.bradedex.lib_nonetwork;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.ixtenix.util.Util;

public class NoNetwork {
    private static Activity boundActivity;
    private static BroadcastReceiver receiver;

    public static void bind(Activity activity) {
        unbind();
        boundActivity = activity;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!Util.isOnline(context)) {
                    Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unbind() {
        if (boundActivity != null) {
            boundActivity.unregisterReceiver(receiver);
            boundActivity = null;
            receiver = null;
        }
    }
}
