/*
 * Stand-in for the vivo ad SDK's manager. The local stand-in "ad server" is the asset
 * vivo_ad_units.properties (posId = words; "image" and "download" shape native ads), unless a test serves
 * other words (serve); a position not listed there gets no ad. Ads are plain placeholders; every listener is answered later on the main thread.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.VivoAdError;

import java.io.InputStream;
import java.util.Properties;

public class VivoAdManager {
    private static final String TAG = "VivoAdManager";
    public static final int ERROR_NOT_INIT = 402;
    public static final int ERROR_NO_AD = 40218;
    public static final int ERROR_NOT_READY = 402128;
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Properties SERVED = new Properties();

    private Application application;
    private final Properties units = new Properties();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String appId) {
        if (appId == null || appId.isEmpty()) {
            Log.e(TAG, "init: no app id");
            return;
        }
        units.clear();
        try (InputStream in = app.getAssets().open("vivo_ad_units.properties")) {
            units.load(in);
        } catch (Exception e) {
            Log.e(TAG, "init: no ad units", e);
        }
        application = app;
        Log.i(TAG, "init " + appId);
    }

    public boolean hasInitialized() {
        return application != null;
    }

    public boolean isInitialized(Context context) {
        return application != null && application == context.getApplicationContext();
    }

    /** A test's own answer: from now on (until reset) posId is served these words, or no ad for "". */
    public static void serve(String posId, String words) {
        SERVED.setProperty(posId, words);
    }

    public static void reset() {
        SERVED.clear();
    }

    /** The unit's words, or null if the position gets no ad. */
    public String getUnit(String posId) {
        String words = posId == null ? null : SERVED.getProperty(posId, units.getProperty(posId));
        return words == null || words.isEmpty() ? null : words;
    }

    /** Why no ad can be served for posId in this context, or null. */
    public VivoAdError check(Context context, String posId) {
        if (!isInitialized(context)) {
            return new VivoAdError(ERROR_NOT_INIT, "sdk not init");
        }
        if (getUnit(posId) == null) {
            return new VivoAdError(ERROR_NO_AD, "no ad for position " + posId);
        }
        return null;
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        HANDLER.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        HANDLER.removeCallbacks(r);
    }

    /** A placeholder ad: a solid view with the word "Ad" and a close button (tag "vivo_close"). */
    public static FrameLayout placeholder(Context context, int color, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.setOnClickListener(onClick);
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTag("vivo_close");
        close.setOnClickListener(onClose);
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /** A full-screen dialog holding the view; tapping outside or back does not close it. */
    public static Dialog fullScreen(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
