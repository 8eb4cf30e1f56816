/* Stand-in for the maker's agreement library utilities: JSON array lookup (Gson) and process kill. */
package com.bradedex.demand.agreement.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class AgreementUtils {
    /** The array under key, or an empty array if the key is missing or not an array. */
    public static JsonArray getJsonArray(String json, String key) {
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    public static void killAppProcess(Context context) {
        killAppProcess();
    }

    public static void killAppProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
