/*
 * Builds the settings screen from an XML resource. It also offers a static reader that turns the
 * stored interval, saved as a string of hours, into milliseconds for callers outside the screen.
 */
package com.ixtenix.gingersbirthday.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.ixtenix.gingersbirthdayfree.R;

/**
 * The settings screen: snack reminder interval, listen longer (the default preferences).
 */
public class Preferences extends PreferenceActivity {

    private static final long HOUR_MS = 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.game_preferences);
    }

    /**
     * @return the snack reminder interval in ms (24 h unless set otherwise)
     */
    public static long getInterval(Context context) {
        // The stored value is a string of whole hours. For example, "12" gives 12 * 3,600,000 =
        // 43,200,000 ms.
        String hours = PreferenceManager.getDefaultSharedPreferences(context).getString("reminderInterval", "24");
        return Long.parseLong(hours) * HOUR_MS;
    }
}
