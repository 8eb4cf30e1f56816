/* Stand-in for the maker's funnetworks logger: writes to logcat and to the on-screen debug text. */
package com.ixtenix.funnetworks.util;

import android.util.Log;

import com.ixtenix.util.MultiLineDebugText;

public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        MultiLineDebugText.append(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
        MultiLineDebugText.append(msg);
    }
}
