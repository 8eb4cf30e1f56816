/*
 * Reads a string from the private jk_css_sp preferences, giving an empty string when the key is
 * absent.
 */
package com.quanorix.android.game.sdk.css.utils;

import android.content.Context;

public class SpUtils {
    public static final String SP_NAME = "jk_css_sp";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
