/* Stand-in for the maker's funnetworks Util: counts game-play starts. */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    public static void onGamePlayStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("funnetworks", Context.MODE_PRIVATE);
        int n = prefs.getInt("gamePlayStarts", 0) + 1;
        prefs.edit().putInt("gamePlayStarts", n).apply();
        Logger.debug("Util", "game play start " + n);
    }
}
