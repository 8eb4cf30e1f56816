/* Stand-in for the vivo ad SDK's exit ad: once the SDK is initialized, a placeholder dialog shown when the player leaves. */
package com.vivo.mobilead.unified.exitFloat;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoExitFloadAdHelper {

    public static boolean hasAd() {
        return VivoAdManager.getInstance().hasInitialized();
    }

    public static void showAd(Activity activity, UnifiedVivoExitFloatExtraAdListener listener) {
        VivoAdManager.post(() -> {
            if (!VivoAdManager.getInstance().isInitialized(activity)) {
                listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NOT_INIT, "sdk not init"));
                return;
            }
            Dialog[] dialog = new Dialog[1];
            dialog[0] = VivoAdManager.fullScreen(activity, VivoAdManager.placeholder(activity, Color.rgb(103, 58, 183),
                    v -> listener.onAdClick(1), v -> dialog[0].dismiss()));
            dialog[0].setOnDismissListener(d -> listener.onAdClose());
            dialog[0].show();
            listener.onAdShow();
        });
    }
}
