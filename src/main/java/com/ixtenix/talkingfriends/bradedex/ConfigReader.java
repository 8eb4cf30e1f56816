/*
 * Eager singleton around one Properties table filled from an asset file. load reads the file and
 * only logs when it is missing or unreadable, leaving earlier entries in place. getValue returns
 * null for any key that was not loaded.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the plain settings file assets/bradedex.properties shipped with the app. LimitUtils.init
 * loads it; before that every value is null.
 */
public class ConfigReader {
    private static final String TAG = "LIBADS_ConfigReader";
    private static final ConfigReader INSTANCE = new ConfigReader();
    private final Properties properties = new Properties();

    public static ConfigReader getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("bradedex.properties")) {
            properties.load(in);
        } catch (Exception e) {
            Log.e(TAG, "bradedex.properties not found");
        }
    }

    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
