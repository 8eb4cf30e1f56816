/* Stand-in for the vivo ad SDK's banner: a placeholder banner, refreshed at the requested interval until closed or destroyed. */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private final Runnable deliver = this::deliver;
    private boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(deliver);
    }

    private void deliver() {
        if (destroyed) return;
        VivoAdError error = VivoAdManager.getInstance().check(activity, params.getPosId());
        if (error != null) {
            listener.onAdFailed(error);
            return;
        }
        View ad = VivoAdManager.placeholder(activity, Color.rgb(63, 81, 181), v -> listener.onAdClick(), v -> {
            destroy();
            ViewGroup parent = (ViewGroup) ((View) v.getParent()).getParent();
            if (parent != null) parent.removeView((View) v.getParent());
            listener.onAdClose();
        });
        ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                VivoAdManager.post(() -> {
                    if (!destroyed) listener.onAdShow();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onAdReady(ad);
        if (params.getRefreshIntervalSeconds() > 0) {
            VivoAdManager.postDelayed(deliver, params.getRefreshIntervalSeconds() * 1000L);
        }
    }

    public void destroy() {
        destroyed = true;
        VivoAdManager.cancel(deliver);
    }
}
