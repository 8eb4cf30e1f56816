/*
 * Shares one process-wide map of player values between all callers, keyed by int.
 */
package com.quanorix.android.game.sdk.css.runtime;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in player by key: 1 = access token, 2 = server id, 3 = role name, 4 = role id, 5 = Firebase token.
 */
public class CurrentUser {
    private static final CurrentUser INSTANCE = new CurrentUser();
    private final ConcurrentHashMap<Integer, Object> mValues = new ConcurrentHashMap<>();

    public static CurrentUser getInstance() {
        return INSTANCE;
    }

    public void put(int key, Object value) {
        // ConcurrentHashMap rejects null values, so a null put removes the key and get then
        // returns null.
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public Object get(int key) {
        return mValues.get(key);
    }

    public String getAccessToken() {
        // Stored objects come back as their toString text, or as null when the key is absent.
        Object value = get(1);
        return value == null ? null : value.toString();
    }

    public String getFireBaseToken() {
        Object value = get(5);
        return value == null ? null : value.toString();
    }
}
