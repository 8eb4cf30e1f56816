/*
 * Process-wide store of device and app values that the SDK reads as strings. The constructor seeds
 * the values the platform gives without a Context: language, country, OS, model and OS release.
 * Initialization puts the ANDROID_ID and version name later, once a Context exists, and nothing
 * here fills the advertising id. A missing key reads as "" rather than null, unlike ConfigWrapper.
 */
package com.quanorix.android.game.sdk.css.config;

import android.os.Build;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values by key: 4 = language, 5 = nation code (both default to the device locale), 6 = OS, 7 = ANDROID_ID,
 * 8 = advertising id, 9 = app version name, 10 = model, 11 = OS version.
 */
public class HardwareWrapper {
    public static final int KEY_LANGUAGE = 4;
    public static final int KEY_NATION_CODE = 5;
    public static final int KEY_OS = 6;
    public static final int KEY_ANDROID_ID = 7;
    public static final int KEY_GAID = 8;
    public static final int KEY_VERSION_NAME = 9;
    public static final int KEY_MODEL = 10;
    public static final int KEY_OS_VERSION = 11;

    private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    private final ConcurrentHashMap<Integer, String> mValues = new ConcurrentHashMap<>();

    private HardwareWrapper() {
        put(KEY_LANGUAGE, Locale.getDefault().getLanguage());
        put(KEY_NATION_CODE, Locale.getDefault().getCountry());
        put(KEY_OS, "android");
        put(KEY_MODEL, Build.MODEL);
        put(KEY_OS_VERSION, Build.VERSION.RELEASE);
    }

    public static HardwareWrapper getInstance() {
        return INSTANCE;
    }

    public void put(int key, String value) {
        // Null, which Settings.Secure.getString can return, removes the key because the map cannot
        // hold null; the getter then gives "".
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    private String get(int key) {
        String value = mValues.get(key);
        // An empty string instead of null lets callers concatenate or send values without null
        // checks; for example, getGaid() returns "" until something puts key 8.
        return value == null ? "" : value;
    }

    public String getLanguage() {
        return get(KEY_LANGUAGE);
    }

    public String getNationCode() {
        return get(KEY_NATION_CODE);
    }

    public String getOS() {
        return get(KEY_OS);
    }

    public String getAndroidId() {
        return get(KEY_ANDROID_ID);
    }

    public String getGaid() {
        return get(KEY_GAID);
    }

    public String getVersionName() {
        return get(KEY_VERSION_NAME);
    }

    public String getModel() {
        return get(KEY_MODEL);
    }

    public String getOsVersion() {
        return get(KEY_OS_VERSION);
    }
}
