/* Stand-in for the maker's core library logger. */
package com.quanorix.android.game.core.utils;

import android.util.Log;

public class JKCoreLog {
    public static final String TAG = "JKCore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug_d(String msg) {
        Log.d(TAG, msg);
    }
}
