/*
 * Loads one Vivo floating icon ad and shows it at a stored position once the SDK reports it ready.
 * showFloat sets the shared isShow flag and the position, then loadFloatAd destroys the ads
 * already kept in list and requests a new one. The listener's onAdReady shows the ad only while
 * isShow is still true. Closing the ad calls hidFloat and schedules another load on the activity's
 * main looper three minutes later. The instance, list and isShow are static or held by the
 * singleton, so every caller shares them.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bradedex.mao.inventory.R;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import java.util.ArrayList;
import java.util.List;

public class FloatAdImpl {
    private static final String TAG = "JKMAO_AD_FLOAT_" + FloatAdImpl.class.getSimpleName();
    /**
     * Holds each ad created by loadFloatAd so that clearListDetails can destroy it; the raw List
     * is cast back to UnifiedVivoFloatIconAd when it is read.
     */
    private static List list;
    private static volatile FloatAdImpl floatAdImpl;
    /**
     * Checked by both loadFloatAd and onAdReady: while it is false, no new ad is requested and a
     * ready ad is not shown.
     */
    private static boolean isShow = false;
    private int mX, mY;
    private Activity mActivity;
    private UnifiedVivoFloatIconAd unifiedVivoFloaticonAd;
    private AdParams.Builder builder;


    /**
     * Double-checked locking; the volatile field lets other threads see the instance only after it
     * is fully built.
     */
    public static FloatAdImpl getInstance() {
        if (floatAdImpl == null) {
            synchronized (FloatAdImpl.class) {
                if (floatAdImpl == null) {
                    floatAdImpl = new FloatAdImpl();
                }
            }
        }
        return floatAdImpl;
    }


    /**
     * x is truncated to an int, so 155.0f becomes mX = 155. The position is used only later,
     * when onAdReady fires.
     */
    public void showFloat(float x, int y, Activity activity) {
        isShow = true;
        this.mX = (int) x;
        this.mY = y;
        loadFloatAd(activity);
        Log.d(TAG, "floatAd showFloat  x:" + this.mX + "y:" + this.mY);
    }

    public void hidFloat() {
        Log.d(TAG, "floatAd hidFloat");
        isShow = false;
        clearListDetails();
    }

    public void loadFloatAd(Activity activity) {
        Log.d(TAG, "floatAd start load activity" + isShow);
        this.mActivity = activity;
        // The first call creates the list; later calls queue the destruction of the ads already in
        // it on the UI thread.
        if (list == null)
            list = new ArrayList<UnifiedVivoFloatIconAd>();
        else
            clearListDetails();
        // Returns after clearing when hidFloat has run. The delayed reload after onAdClose
        // therefore requests nothing unless showFloat has set isShow again in the meantime.
        if (!isShow)
            return;
        String strVivoID = activity.getResources().getString(R.string.vivo_store_float_id);

        builder = new AdParams.Builder(strVivoID);
        unifiedVivoFloaticonAd = new UnifiedVivoFloatIconAd(activity, builder.build(), unifiedVivoFloaticonListener);
        unifiedVivoFloaticonAd.loadAd();
        list.add(unifiedVivoFloaticonAd);
    }


    private UnifiedVivoFloatIconAdListener unifiedVivoFloaticonListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "floatAd onAdShow");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(TAG, "floatAd onAdFailed code:" + vivoAdError.toString());
        }

        @Override
        public void onAdReady() {
            Log.d(TAG, "floatAd onAdReady");
            // Nothing is shown once clearListDetails has nulled the shared field.
            if (unifiedVivoFloaticonAd == null)
                return;
            if (isShow) {
                Log.d("NativeJava", "showFloat");
                unifiedVivoFloaticonAd.showAd(mActivity, mX, mY);
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "floatAd onAdClick");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "floatAd onAdClose");
            hidFloat();
            Handler handler = new Handler(mActivity.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFloatAd(mActivity);
                }
            }, 3 * 60 * 1000);
        }
    };

    /**
     * Reads the real display size, which includes areas such as the system bars, and returns its
     * height in pixels.
     */
    public int getScreenHeight(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    private void clearListDetails() {
        // Nothing can be cleared before loadFloatAd has stored an activity, because the work is
        // posted to that activity's UI thread.
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; list != null && list.size() > i; i++) {
                    // The shared field is used as the loop variable and left null, so onAdReady
                    // shows nothing until loadFloatAd creates a new ad.
                    unifiedVivoFloaticonAd = (UnifiedVivoFloatIconAd) list.get(i);
                    if (unifiedVivoFloaticonAd != null) {
                        unifiedVivoFloaticonAd.destroy();
                    }
                    unifiedVivoFloaticonAd = null;
                }
                list.clear();
            }
        });
    }
}
