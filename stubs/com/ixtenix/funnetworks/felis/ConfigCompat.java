/* Stand-in for the maker's remote config access: the config GridManager read from the local file. */
package com.ixtenix.funnetworks.felis;

import org.json.JSONObject;

public class ConfigCompat {
    private static JSONObject rawData;
    private static General general;

    public static class General {
        private final boolean firstInstall;

        General(boolean firstInstall) {
            this.firstInstall = firstInstall;
        }

        public boolean isFirstInstall() {
            return firstInstall;
        }
    }

    public static void setConfig(JSONObject raw, boolean firstInstall) {
        rawData = raw;
        general = new General(firstInstall);
    }

    public static General getGeneral() {
        return general;
    }

    public static JSONObject getRawData() {
        return rawData;
    }
}
