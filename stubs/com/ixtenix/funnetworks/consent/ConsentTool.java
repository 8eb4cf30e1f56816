/* Stand-in for the maker's consent tool: consent is asked when the config requires it and the user has not answered. */
package com.ixtenix.funnetworks.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.felis.ConfigCompat;

import org.json.JSONObject;

public class ConsentTool {
    private final SharedPreferences prefs;

    private ConsentTool(Context context) {
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentTool getInstance(Context context) {
        return new ConsentTool(context.getApplicationContext());
    }

    public boolean getShowConsentTool() {
        JSONObject raw = ConfigCompat.getRawData();
        return raw != null && raw.optBoolean("consentRequired") && !prefs.getBoolean("answered", false);
    }

    /** The consent dialog calls this once the user has answered. */
    public void setAnswered() {
        prefs.edit().putBoolean("answered", true).apply();
    }
}
