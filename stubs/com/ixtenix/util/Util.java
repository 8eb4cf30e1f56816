/* Stand-in for the maker's util library: network state and animation state. */
package com.ixtenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtenix.engine.animation.AnimatingThread;

public class Util {
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAnimationRunning(AnimatingThread animation) {
        return animation != null && animation.isRunning();
    }
}
