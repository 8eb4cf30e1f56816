/*
 * Process-wide key-value store that the host fills before initialization and the SDK reads through
 * typed getters; a concurrent map lets puts and reads come from different threads without extra
 * locking.
 */
package com.quanorix.android.game.sdk.css.config;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Host configuration by key: 1 = app id, 2 = platform id, 3 = app key, 4 = use the built-in UI.
 */
public class ConfigWrapper {
    private static final ConfigWrapper INSTANCE = new ConfigWrapper();
    private final ConcurrentHashMap<Integer, Object> mValues = new ConcurrentHashMap<>();

    public static ConfigWrapper getInstance() {
        return INSTANCE;
    }

    public void put(int key, Object value) {
        // A null value deletes the key, since ConcurrentHashMap rejects null values, so the
        // getters then see the key as unset.
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    private String getString(int key) {
        Object value = mValues.get(key);
        // Any stored object is read through toString, so an Integer 1001 comes back as "1001"; an
        // unset key gives null, not "".
        return value == null ? null : value.toString();
    }

    public String getAppId() {
        return getString(1);
    }

    public String getPlatformId() {
        return getString(2);
    }

    public String getAppKey() {
        return getString(3);
    }

    public boolean useJkCssUI() {
        // Only a stored Boolean.TRUE counts; the string "true" or a missing key gives false.
        return Boolean.TRUE.equals(mValues.get(4));
    }
}
