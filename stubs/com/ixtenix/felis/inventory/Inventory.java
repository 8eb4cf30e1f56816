/* Stand-in for the maker's ad mediation (felis inventory). SKELETON: the ads issue fills in the bodies; the API is fixed. */
package com.ixtenix.felis.inventory;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;

import java.util.List;

public class Inventory {
    /** What the app (MainProxy) hears back. adType is "banner", "interstitial" or "rewarded". */
    public interface Listener {
        void onAdLoaded(String adType);
        void onAdShown(String adType);
        void onAdClosed(String adType);
        void onAdFailed(String adType, String error);
        void onAdRewarded();
        void onPauseGame();
        void onResumeGame();
    }

    public Inventory(Activity activity) {
    }

    public void setListener(Listener listener) {
    }

    /** Called by BradedexInventoryBridge.init with the adapter factories. */
    public void setAdapterFactories(List<AdProviderProxyFactory> factories) {
    }

    public void showBanners(ViewGroup container) {
    }

    public void hideBanners() {
    }

    public void showInterstitial(String placement) {
    }

    public void showRewardedVideo() {
    }

    /** Called by the bridge while a full-page ad is up / after it. */
    public void pauseGameEngine() {
    }

    public void resumeGameEngine() {
    }
}
