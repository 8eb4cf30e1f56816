/*
 * Static wrappers over Android's Log. The one-argument methods always use the shared tag, while
 * the two-argument debug methods log under whatever tag the caller passes.
 */
package com.quanorix.android.game.sdk.css.utils;

import android.util.Log;

public class JKCssLog {
    public static final String TAG = "JKCss";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug_d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug_e(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug_e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug_i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
