/* Stand-in for the vivo ad SDK's interstitial (picture or video): a full-screen placeholder dialog closed by its close button. */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoAdManager.post(this::deliver);
    }

    public void loadVideoAd() {
        VivoAdManager.post(this::deliver);
    }

    private void deliver() {
        VivoAdError error = VivoAdManager.getInstance().check(activity, params.getPosId());
        if (error != null) {
            listener.onAdFailed(error);
            return;
        }
        ready = true;
        if (mediaListener != null) mediaListener.onVideoCached();
        listener.onAdReady();
    }

    public void showAd() {
        showVideoAd(activity);
    }

    public void showVideoAd(Activity showOn) {
        VivoAdManager.post(() -> {
            if (!ready) {
                listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NOT_READY, "ad not ready"));
                return;
            }
            ready = false;
            Dialog[] dialog = new Dialog[1];
            dialog[0] = VivoAdManager.fullScreen(showOn, VivoAdManager.placeholder(showOn, Color.rgb(0, 150, 136),
                    v -> listener.onAdClick(), v -> dialog[0].dismiss()));
            dialog[0].setOnDismissListener(d -> {
                if (mediaListener != null) mediaListener.onVideoCompletion();
                listener.onAdClose();
            });
            dialog[0].show();
            listener.onAdShow();
            if (mediaListener != null) mediaListener.onVideoStart();
        });
    }
}
