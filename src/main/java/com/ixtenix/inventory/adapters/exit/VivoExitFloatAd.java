/*
 * Shows the Vivo exit float ad through the SDK's static helper, which holds the ad state, so this
 * class keeps no fields beyond its log tag. checkAd asks the helper whether an ad is available,
 * and the show call is posted to the UI thread.
 */
package com.ixtenix.inventory.adapters.exit;

import android.app.Activity;
import android.util.Log;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloadAdHelper;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitFloatExtraAdListener;

public class VivoExitFloatAd {
    static final String TAG = "JKMAO_AD_EXITAD_" + VivoExitFloatAd.class.getSimpleName();

    public boolean checkAd(){
        return UnifiedVivoExitFloadAdHelper.hasAd();
     }

     public void showVivoExitFloadAd(Activity activity){
        Log.d(TAG,"show Vivo Exit FloadAd");
        activity.runOnUiThread(()->{
            UnifiedVivoExitFloadAdHelper.showAd(activity, new UnifiedVivoExitFloatExtraAdListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG,"onAdShow");
                }

                @Override
                public void onAdClick(int i) {
                    Log.d(TAG,"onAdClick");
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.d(TAG,"onAdFailed: " + vivoAdError.getMsg());
                    // If the exit ad fails, the activity is finished and the process killed, so
                    // the app quits instead of returning to the screen; show, click and close only
                    // log.
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG,"onAdClose");
                }
            });
        });
     }

}
