/*
 * Stand-in for the maker's grid (remote config download): reads the local file assets/config/grid.json,
 * keeps it in ConfigCompat, stores the wheel part in prefs_wheel and calls the grid callbacks once it is read.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.util.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GridManager {
    public static final String CONFIG_FILE = "config/grid.json";

    public interface OnGridDownloadedCallback {
        void onGridDownloaded();
    }

    public interface OnGridReadyCallback {
        void onGridReady();
    }

    public interface OnVideoGalleryReadyCallback {
        void onVideoGalleryReady();
    }

    public static class AgeGateInfo {
        public void setUserBirthYear(int userBirthYear) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AgeGateInfo ageGateInfo = new AgeGateInfo();
    private final boolean read;

    public GridManager(Context context) {
        read = readConfig(context);
    }

    private static boolean readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject raw = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            SharedPreferences prefs = context.getSharedPreferences("grid", Context.MODE_PRIVATE);
            boolean firstInstall = !prefs.getBoolean("read", false);
            prefs.edit().putBoolean("read", true).apply();
            JSONObject wheel = raw.optJSONObject("wheel");
            if (wheel != null) {
                context.getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE).edit().putString("config", wheel.toString()).apply();
            }
            ConfigCompat.setConfig(raw, firstInstall);
            return true;
        } catch (Exception e) {
            Logger.error("grid not read: " + e);
            return false;
        }
    }

    public AgeGateInfo getAgeGateInfo() {
        return ageGateInfo;
    }

    public void setOnGridDownloadedCallback(OnGridDownloadedCallback callback) {
        if (read) {
            handler.post(callback::onGridDownloaded);
        }
    }

    public void setOnGridReadyCallback(OnGridReadyCallback callback) {
        if (read) {
            handler.post(callback::onGridReady);
        }
    }

    public void setOnVideoGalleryReadyCallback(OnVideoGalleryReadyCallback callback) {
        if (read) {
            handler.post(callback::onVideoGalleryReady);
        }
    }
}
