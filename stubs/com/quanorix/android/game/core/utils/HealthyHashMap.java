/* Stand-in for the maker's core library: a String map that tolerates null values by leaving the key out. */
package com.quanorix.android.game.core.utils;

import java.util.HashMap;

public class HealthyHashMap extends HashMap<String, String> {
    @Override
    public String put(String key, String value) {
        if (key == null || value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }
}
