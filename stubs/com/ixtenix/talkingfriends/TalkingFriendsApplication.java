/* Stand-in for the framework's Application: holds the main activity, the debug flag (off, as in a release build) and the usage timer. */
package com.ixtenix.talkingfriends;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class TalkingFriendsApplication extends Application {
    public static boolean internalAssets;

    private static MainProxy mainActivity;
    private static boolean inDebugMode;
    private static long usageStart;

    public static MainProxy getMainActivity() {
        return mainActivity;
    }

    static void setMainActivity(MainProxy activity) {
        mainActivity = activity;
    }

    public static boolean isInDebugMode() {
        return inDebugMode;
    }

    public static void setInDebugMode(boolean debugMode) {
        inDebugMode = debugMode;
    }

    /** Answers as a release build does: no debug mode. */
    public static boolean checkForDebugMode() {
        return false;
    }

    public static synchronized void startUsageTimer() {
        usageStart = System.currentTimeMillis();
    }

    /** Adds the time since startUsageTimer to the total in prefs "usage". */
    public static synchronized void stopUsageTimer() {
        if (usageStart == 0 || mainActivity == null) {
            return;
        }
        long used = System.currentTimeMillis() - usageStart;
        usageStart = 0;
        android.content.SharedPreferences prefs = mainActivity.getSharedPreferences("usage", Context.MODE_PRIVATE);
        prefs.edit().putLong("totalMs", prefs.getLong("totalMs", 0) + used).apply();
        Log.d("Usage", "session " + used + " ms");
    }

    public static View getBackgroundView() {
        return mainActivity == null ? null : mainActivity.getSettings().getBackgroundView();
    }
}
