/* Stand-in for the vivo ad SDK's rewarded video: a full-screen placeholder that "plays" for VIDEO_MS, then grants the reward; closed by its close button. */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    public static final long VIDEO_MS = 5000;
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean ready;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoAdManager.post(() -> {
            VivoAdError error = params == null ? new VivoAdError(VivoAdManager.ERROR_NO_AD, "no ad params")
                    : VivoAdManager.getInstance().check(activity, params.getPosId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            if (mediaListener != null) mediaListener.onVideoCached();
            listener.onAdReady();
        });
    }

    public void showAd(Activity showOn) {
        VivoAdManager.post(() -> {
            if (!ready) {
                listener.onAdFailed(new VivoAdError(VivoAdManager.ERROR_NOT_READY, "ad not ready"));
                return;
            }
            ready = false;
            Runnable completion = () -> {
                if (mediaListener != null) mediaListener.onVideoCompletion();
                listener.onRewardVerify();
            };
            Dialog[] dialog = new Dialog[1];
            dialog[0] = VivoAdManager.fullScreen(showOn, VivoAdManager.placeholder(showOn, Color.rgb(255, 152, 0),
                    v -> listener.onAdClick(), v -> dialog[0].dismiss()));
            dialog[0].setOnDismissListener(d -> {
                VivoAdManager.cancel(completion);
                listener.onAdClose();
            });
            dialog[0].show();
            listener.onAdShow();
            if (mediaListener != null) mediaListener.onVideoStart();
            VivoAdManager.postDelayed(completion, VIDEO_MS);
        });
    }
}
