/* Stand-in for the vivo ad SDK's float icon: a small placeholder icon floating over the activity at (x, y). */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private View icon;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(() -> {
            if (destroyed) return;
            VivoAdError error = VivoAdManager.getInstance().check(activity, params.getPosId());
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd(Activity showOn, int x, int y) {
        if (!ready || destroyed || icon != null) return;
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, showOn.getResources().getDisplayMetrics());
        icon = VivoAdManager.placeholder(showOn, Color.rgb(233, 30, 99), v -> listener.onAdClick(), v -> {
            removeIcon();
            listener.onAdClose();
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = x;
        lp.topMargin = y;
        ((ViewGroup) showOn.getWindow().getDecorView()).addView(icon, lp);
        VivoAdManager.post(() -> {
            if (icon != null) listener.onAdShow();
        });
    }

    private void removeIcon() {
        if (icon != null && icon.getParent() != null) ((ViewGroup) icon.getParent()).removeView(icon);
        icon = null;
    }

    public void destroy() {
        destroyed = true;
        removeIcon();
    }
}
