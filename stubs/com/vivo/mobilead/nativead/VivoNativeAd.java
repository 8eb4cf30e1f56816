/* Stand-in for the vivo ad SDK's native ad request: answers with one response built from the request and the position's unit, or no ad. */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Collections;

public class VivoNativeAd {
    private final Activity activity;
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.post(() -> {
            VivoAdError error = VivoAdManager.getInstance().check(activity, params.getPosId());
            if (error != null) {
                listener.onNoAD(new AdError(error.getCode(), error.getMsg()));
                return;
            }
            String unit = VivoAdManager.getInstance().getUnit(params.getPosId());
            listener.onADLoaded(Collections.singletonList(new NativeResponse(activity, params.getPosId(), unit, listener)));
        });
    }
}
